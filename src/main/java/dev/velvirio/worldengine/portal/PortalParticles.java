package dev.velvirio.worldengine.portal;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_3218;

import org.joml.Vector3f;

/**
 * Particle effect logic for active portal ambience and frame shimmer.
 * Colors dust particles to match the configured frame block.
 */
public final class PortalParticles {

	private PortalParticles() {}

	/**
	 * Map of frame block IDs to dust particle RGB (0.0-1.0 range).
	 */
	private static final Map<String, Vector3f> FRAME_BLOCK_COLORS = Map.ofEntries(
		Map.entry("minecraft:lapis_block",       new Vector3f(0.2f, 0.4f, 0.9f)),
		Map.entry("minecraft:diamond_block",     new Vector3f(0.4f, 0.9f, 0.9f)),
		Map.entry("minecraft:emerald_block",     new Vector3f(0.2f, 0.8f, 0.3f)),
		Map.entry("minecraft:gold_block",        new Vector3f(0.9f, 0.8f, 0.2f)),
		Map.entry("minecraft:redstone_block",    new Vector3f(0.9f, 0.2f, 0.2f)),
		Map.entry("minecraft:iron_block",        new Vector3f(0.7f, 0.7f, 0.7f)),
		Map.entry("minecraft:copper_block",      new Vector3f(0.8f, 0.5f, 0.2f)),
		Map.entry("minecraft:amethyst_block",    new Vector3f(0.6f, 0.3f, 0.9f)),
		Map.entry("minecraft:netherite_block",   new Vector3f(0.3f, 0.3f, 0.3f)),
		Map.entry("minecraft:coal_block",        new Vector3f(0.15f, 0.15f, 0.15f))
	);

	/**
	 * Default particle color (gray) when a frame block is not in the map.
	 */
	private static final Vector3f DEFAULT_COLOR = new Vector3f(0.5f, 0.5f, 0.5f);

	/**
	 * Get the dust particle color for a given frame block ID.
	 */
	public static Vector3f getColor(String frameBlockId) {
		return FRAME_BLOCK_COLORS.getOrDefault(frameBlockId, DEFAULT_COLOR);
	}

	/**
	 * Spawn ambient particles for an active portal. Runs server-side and only spawns
	 * when a player is within 32 blocks of the frame.
	 *
	 * @param world           world to spawn in
	 * @param framePositions  all frame block positions (for shimmer)
	 * @param interiorPositions all interior block positions (for ambient particles)
	 * @param frameBlockId    frame material ID for particle color lookup
	 */
	public static void spawnPortalParticles(
		class_3218 world,
		List<class_2338> framePositions,
		List<class_2338> interiorPositions,
		String frameBlockId
	) {
		// Quick check: any players in this world?
		if (world.method_18456().isEmpty())
			return;

		// Build a colored dust particle from packed RGB color
		Vector3f rgb = getColor(frameBlockId);
		// Example: 0.9f truncates to 229 and 0.2f to 51, so red packs to 0xE53333. The clamp
		// guards against components outside 0..1.
		int r = Math.clamp((int) (rgb.x * 255), 0, 255);
		int g = Math.clamp((int) (rgb.y * 255), 0, 255);
		int b = Math.clamp((int) (rgb.z * 255), 0, 255);
		int packedColor = (r << 16) | (g << 8) | b;
		class_2390 coloredParticle = new class_2390(packedColor, 1.0f);

		// Use the middle frame position as reference center for distance check
		class_2338 center = framePositions.get(framePositions.size() / 2);
		// Squared distance compared with 32 * 32 = 1024, which avoids a square root.
		boolean anyNearby = world.method_18456().stream().anyMatch(p ->
			p.method_5649(center.method_10263(), center.method_10264(),
				center.method_10260()) < 32.0 * 32.0);
		if (!anyNearby)
			return;

		// Frame shimmer: colored dust particles
		int frameCount = Math.min(framePositions.size(), 4);
		for (int i = 0; i < frameCount; i++) {
			int idx = world.field_9229.method_43048(framePositions.size());
			class_2338 pos = framePositions.get(idx);
			// 0.5 ± 0.3 keeps the spawn point inside the block.
			double xOff = 0.5 + (world.field_9229.method_43058() - 0.5) * 0.6;
			double yOff = 0.5 + (world.field_9229.method_43058() - 0.5) * 0.6;
			double zOff = 0.5 + (world.field_9229.method_43058() - 0.5) * 0.6;
			world.method_65096(coloredParticle, pos.method_10263() + xOff,
				pos.method_10264() + yOff, pos.method_10260() + zOff, 1, 0.1, 0.1, 0.1, 0.02);
		}

		// Interior ambient: colored dust particles
		int interiorCount = Math.min(interiorPositions.size(), 6);
		for (int i = 0; i < interiorCount; i++) {
			int idx = world.field_9229.method_43048(interiorPositions.size());
			class_2338 pos = interiorPositions.get(idx);
			double xOff = 0.5 + (world.field_9229.method_43058() - 0.5) * 0.8;
			// Full block height vertically, against ±0.4 horizontally.
			double yOff = world.field_9229.method_43058();
			double zOff = 0.5 + (world.field_9229.method_43058() - 0.5) * 0.8;
			world.method_65096(coloredParticle, pos.method_10263() + xOff,
				pos.method_10264() + yOff, pos.method_10260() + zOff, 2, 0.15, 0.3, 0.15, 0.01);
		}
	}
}
