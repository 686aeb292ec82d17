package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.util.TextHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5217;
import net.minecraft.class_5321;
import net.minecraft.class_5454;

/**
 * Teleport warmup management and teleportation. Tracks per-player warmup timers,
 * handles delayed teleport to destination coordinates or world spawn.
 */
final class PortalRuntime {

	private final PortalManager mgr;
	/**
	 * One warmup per player UUID; entering another portal replaces it.
	 */
	private final Map<UUID, PortalWarmup> playerWarmups = new ConcurrentHashMap<>();

	private record PortalWarmup(
		PortalManager.ActivePortal portal,
		class_5321<class_1937> portalWorld,
		long startTick
	) {}

	PortalRuntime(PortalManager mgr) {
		this.mgr = mgr;
	}

	// ─── Teleportation ──────────────────────────────────────────────────

	/**
	 * Called when a player's position is detected inside an active portal's
	 * interior. Manages teleport warmup timers to prevent rapid portal-hopping.
	 * A player must stay in the portal for the configured delay (default 30 ticks)
	 * before teleporting.
	 */
	void onPlayerInPortal(class_3222 player, class_5321<class_1937> worldKey,
						   class_2338 pos) {
		Map<class_2338, PortalManager.ActivePortal> worldPortals =
			mgr.activePortals.get(worldKey);
		if (worldPortals == null)
			return;

		// pos must be the exact interior block key stored on activation.
		PortalManager.ActivePortal portal = worldPortals.get(pos);
		if (portal == null)
			return;

		UUID playerId = player.method_5667();
		long currentTick = mgr.server.method_3780();
		int delayTicks = WorldEngine.config() != null ?
			WorldEngine.config().getPortalConfig().getTeleportDelayTicks() : 30;

		PortalWarmup warmup = playerWarmups.get(playerId);
		// Identity check: a different portal, or the same frame after reactivation (a new
		// instance), restarts the warmup.
		if (warmup != null && warmup.portal() == portal) {
			// Player is still in the same portal — check if warmup complete
			long elapsed = currentTick - warmup.startTick();
			// With a delay of 30, entry at tick T teleports on the first call at T+30 or later.
			if (elapsed >= delayTicks) {
				// Warmup complete — teleport
				playerWarmups.remove(playerId);
				teleportPlayer(player, portal);
			} else if (elapsed % 20 == 0) {
				// Feedback every second
				sendWarmupFeedback(player, delayTicks, (int) elapsed);
			}
		} else {
			// New entry into portal — start warmup
			playerWarmups.put(playerId, new PortalWarmup(
				portal, worldKey, currentTick));
			player.method_5783(class_3417.field_14802, 0.5f, 1.0f);
			sendWarmupFeedback(player, delayTicks, 0);
		}
	}

	/**
	 * Cancel a player's portal teleport warmup.
	 */
	void cancelWarmup(class_3222 player) {
		if (playerWarmups.remove(player.method_5667()) != null) {
			player.method_7353(TextHelper.info("Teleport cancelled."), true);
		}
	}

	/**
	 * Clear warmup state for a player without sending messages.
	 */
	void clearWarmup(class_3222 player) {
		playerWarmups.remove(player.method_5667());
	}

	/**
	 * Cancel the warmups of players who have stepped out of their portal.
	 */
	void cancelLeftWarmups() {
		for (Map.Entry<UUID, PortalWarmup> e : playerWarmups.entrySet()) {
			class_3222 player = mgr.server.method_3760().method_14602(e.getKey());
			PortalWarmup warmup = e.getValue();
			if (player != null && (!player.method_51469().method_27983().equals(warmup.portalWorld())
				|| !warmup.portal().interiorPositions().contains(player.method_24515()))) {
				cancelWarmup(player);
			}
		}
	}

	/**
	 * Remove warmups for players who are no longer online.
	 */
	void cleanupOfflineWarmups() {
		playerWarmups.entrySet().removeIf(e ->
			mgr.server.method_3760().method_14602(e.getKey()) == null);
	}

	private void sendWarmupFeedback(class_3222 player, int totalTicks, int elapsedTicks) {
		int remainingTicks = totalTicks - elapsedTicks;
		// Ceiling division, minimum 1: 30 ticks left shows 2s, 20 shows 1s.
		int remainingSeconds = Math.max(1, (remainingTicks + 19) / 20);
		player.method_7353(
			TextHelper.highlight("Teleporting in " + remainingSeconds + "s..."), true);
	}

	/**
	 * Teleport a player to the destination of the given portal.
	 * Handles both custom coordinates and world spawn fallback.
	 */
	private void teleportPlayer(class_3222 player, PortalManager.ActivePortal portal) {
		LinkedPortal lp = portal.linkedPortal();
		// An unlinked portal consumes the warmup without any message.
		if (lp == null || lp.getDestinationWorld() == null)
			return;

		class_3218 destWorld = WorldEngine.worlds().resolveWorld(lp.getDestinationWorld());
		if (destWorld == null) {
			player.method_64398(TextHelper.error(
				"Destination world '" + lp.getDestinationWorld() + "' not found."));
			return;
		}

		// Destination: custom coordinates or world spawn
		double x, y, z;
		float yaw, pitch;

		if (lp.hasCustomCoords()) {
			x = lp.getDestX();
			y = lp.getDestY();
			z = lp.getDestZ();
			yaw = lp.getDestYaw() != null ? lp.getDestYaw() : 0f;
			pitch = lp.getDestPitch() != null ? lp.getDestPitch() : 0f;
		} else {
			// Use world config spawn as default
			WorldConfig wc =
				WorldEngine.config().getWorldConfig(lp.getDestinationWorld());
			// A configured spawn of exactly 0,0,0 counts as unset and falls back to the world
			// spawn.
			if (wc != null && wc.hasSpawn()) {
				x = wc.getSpawnX();
				y = wc.getSpawnY();
				z = wc.getSpawnZ();
				yaw = wc.getSpawnYaw();
				pitch = wc.getSpawnPitch();
			} else {
				// Fall back to world spawn
				class_5217.class_12064 spawnPoint = destWorld.method_74854();
				// +0.5 centers x and z on the spawn block; y is used as is.
				x = spawnPoint.method_74897().method_10263() + 0.5;
				y = spawnPoint.method_74897().method_10264();
				z = spawnPoint.method_74897().method_10260() + 0.5;
				yaw = spawnPoint.comp_4916();
				pitch = spawnPoint.comp_4917();
			}
		}

		class_5454 target = new class_5454(
			destWorld,
			new class_243(x, y, z),
			class_243.field_1353,
			yaw, pitch,
			class_5454.field_52245
		);

		player.method_61275(target);
		player.method_5783(class_3417.field_14879, 1.0f, 1.0f);
	}
}
