/*
 * Keeps the server's portal state and wires it to game events: a list of linked portal records
 * loaded from and saved to the portal config, and a per-world map from interior block position to
 * active portal. The static registerEvents adds right-click, block-break and end-of-tick handlers,
 * which look up the current instance through WorldEngine.portals() at event time and forward to
 * it. Most public methods delegate to the three helpers built in the constructor, which share this
 * manager's collections and server field. initialize must run before the first tick, since tick
 * and loadFromConfig read the server field; shutdown saves the linked records before clearing
 * every collection.
 */
package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * In-memory state manager for all ore block portals.
 * Thin facade that delegates to PortalActivation, PortalCommandActions, and PortalRuntime.
 * Owns shared state (activePortals, linkedPortals) and tick orchestration.
 */
public class PortalManager {

	/**
	 * Particles spawn only on ticks where tickCounter is a multiple of this value, for example 5,
	 * 10 and 15, so on one tick in five.
	 */
	private static final int PARTICLE_INTERVAL = 5;
	/**
	 * Static guard so repeated registerEvents calls add no duplicate listeners; it is never reset,
	 * so the handlers outlive any one manager and reach whichever instance WorldEngine.portals()
	 * returns.
	 */
	private static boolean eventsRegistered = false;
	/**
	 * Null until initialize assigns it; tick, loadFromConfig and the helpers read it.
	 */
	MinecraftServer server;

	/**
	 * Linked portal records, plus active portals indexed by world then interior block position.
	 * Each ActivePortal has: destinationWorld, frameBlockId (e.g. "minecraft:iron_block"),
	 * interiorPositions list.
	 */
	final List<LinkedPortal> linkedPortals = new ArrayList<>();
	/**
	 * Several interior positions of one portal map to the same ActivePortal instance, which tick
	 * relies on when it deduplicates by identity.
	 */
	final Map<class_5321<class_1937>, Map<class_2338, ActivePortal>> activePortals =
		new ConcurrentHashMap<>();

	final PortalCommandActions actions;
	final PortalActivation activation;
	final PortalRuntime runtime;

	// Particle tick counter
	private int tickCounter = 0;

	/**
	 * Each helper receives this manager, through which it reaches the package-private shared
	 * fields.
	 */
	public PortalManager() {
		this.actions = new PortalCommandActions(this);
		this.activation = new PortalActivation(this);
		this.runtime = new PortalRuntime(this);
	}

	// ─── Inner Records ──────────────────────────────────────────────────

	/**
	 * An active portal — couples a frame result with its destination.
	 */
	public record ActivePortal(
		String destinationWorld,
		String frameBlockId,
		List<class_2338> interiorPositions,
		List<class_2338> framePositions,
		LinkedPortal linkedPortal) {
	}

	// ─── Events ─────────────────────────────────────────────────────────

	/**
	 * Register the right-click handler (frame selection and activation), the block break
	 * listener that detects portal deconstruction, and the server tick handler.
	 */
	public static void registerEvents() {
		if (eventsRegistered)
			return;
		eventsRegistered = true;

		// ── Right-click: OP frame selection (empty hand) or player activation (correct item) ──
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Both this handler and the break handler stop when world.method_8608() is true or no
			// manager exists; field_5811 is the result used for every case that is not handled.
			if (world.method_8608())
				return class_1269.field_5811;
			if (WorldEngine.portals() == null)
				return class_1269.field_5811;

			class_2338 pos = hitResult.method_17777();
			class_2248 block = world.method_8320(pos).method_26204();

			// Only blocks listed in PortalMaterials go further; any other clicked block gets
			// field_5811.
			if (!PortalMaterials.isValidFrameBlock(block))
				return class_1269.field_5811;

			// The casts run after the checks above; a player or world of another type would throw
			// ClassCastException here.
			class_3222 serverPlayer = (class_3222) player;
			class_1799 heldItem = player.method_5998(hand);
			class_3218 serverWorld = (class_3218) world;

			// A held item means an activation attempt; an empty hand means frame selection.
			if (!heldItem.method_7960()) {
				// Player direction: use activation item (e.g. iron ingot to activate iron portal)
				String expectedItemId = PortalMaterials.getActivationItem(block);
				if (expectedItemId == null) return class_1269.field_5811;

				// The held item's id from registry field_41178 is compared as a string with the
				// mapped id; any mismatch returns field_5811 with no message.
				String heldItemId = class_7923.field_41178
					.method_10221(heldItem.method_7909()).toString();
				if (!expectedItemId.equals(heldItemId)) return class_1269.field_5811;

				// Correct item held — delegate to activation engine
				ActivationResult result = WorldEngine.portals().tryActivate(serverWorld, pos);
				// Only ACTIVATED costs an item, one, and only when method_68878 is false;
				// ALREADY_ACTIVE returns the same field_5812 silently, NOT_LINKED warns and
				// returns field_5814, and NOT_PORTAL or any other value returns field_5811.
				switch (result) {
					case ACTIVATED:
						serverPlayer.method_64398(TextHelper.success("Portal activated!"));
						if (!serverPlayer.method_68878()) {
							heldItem.method_7934(1);
						}
						return class_1269.field_5812;
					case NOT_LINKED:
						serverPlayer.method_64398(TextHelper.warn(
							"This portal is not linked. An OP must right-click the frame (empty hand) and use /we portal link <world>."));
						return class_1269.field_5814;
					case ALREADY_ACTIVE:
						return class_1269.field_5812;
					case NOT_PORTAL:
					default:
						return class_1269.field_5811;
				}
			} else {
				// Empty hand: OP-only frame selection
				if (!serverPlayer.method_64396().method_75037()
					.hasPermission(new class_12087.class_12089(class_12094.field_63198))) {
					return class_1269.field_5811;
				}
				// Uses PortalFrameValidator.DEFAULT_MAX_SIZE when no config is loaded.
				int maxSize = WorldEngine.config() != null ?
					WorldEngine.config().getPortalConfig().getMaxPortalSize() : PortalFrameValidator.DEFAULT_MAX_SIZE;
				Optional<PortalFrameValidator.FrameResult> frameOpt =
					PortalFrameValidator.validateFrame(serverWorld, pos, maxSize);
				// A frame that fails validation is ignored silently; a valid one goes to
				// PortalCommandActions for the later name and link commands.
				if (frameOpt.isPresent()) {
					WorldEngine.portals().selectPortal(
						serverPlayer, frameOpt.get(), serverWorld.method_27983());
					return class_1269.field_5812;
				}
				return class_1269.field_5811;
			}
		});

		// ── Block break: deactivate portal if a frame block is destroyed ──
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			if (world.method_8608())
				return;
			if (WorldEngine.portals() == null)
				return;
			// No filtering happens here: the position of every broken block is passed on, frame
			// block or not.
			WorldEngine.portals().activation.onBlockBroken((class_3218) world, pos);
		});

		// ── Server tick: selection/warmup cleanup + particles ──
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (WorldEngine.portals() != null) {
				WorldEngine.portals().tick();
			}
		});
	}

	// ─── Init ───────────────────────────────────────────────────────────

	public void initialize(MinecraftServer server) {
		// Must be assigned before loadFromConfig, which looks up worlds through it to reactivate
		// portals.
		this.server = server;
		loadFromConfig();
		WorldEngine.LOGGER.info(
			"PortalManager initialized — {} linked portal(s)", linkedPortals.size());
	}

	/**
	 * Saving comes first so the config holds the linked records before the lists are emptied.
	 */
	public void shutdown() {
		saveToConfig();
		activePortals.clear();
		linkedPortals.clear();
		actions.selections.clear();
	}

	// ─── Main Tick ──────────────────────────────────────────────────────

	private void tick() {
		// This counter only paces particles; selection expiry uses the server's own tick count
		// read next.
		tickCounter++;
		long currentTick = server.method_3780();

		// Offline players' warmups are dropped silently before cancelLeftWarmups, which only
		// cancels for online players no longer in the portal's world or on one of its interior
		// positions.
		actions.cleanupExpiredSelections(currentTick);
		runtime.cleanupOfflineWarmups();
		runtime.cancelLeftWarmups();

		// Particle ambience (every 5 ticks, for active portals)
		if (tickCounter % PARTICLE_INTERVAL == 0) {
			for (Map.Entry<class_5321<class_1937>, Map<class_2338, ActivePortal>> worldEntry
				: activePortals.entrySet()) {

				// Portals of worlds that are not loaded are skipped but stay in the map.
				class_3218 world = server.method_3847(worldEntry.getKey());
				if (world == null)
					continue;

				// Deduplicate by portal identity (several interior positions map to the same portal)
				Set<ActivePortal> seen = Collections.newSetFromMap(
					new IdentityHashMap<>());
				// An identity set avoids record equals and hashCode, which compare the component
				// lists; for a portal with six interior entries, particles spawn once rather than
				// six times.
				for (ActivePortal portal : worldEntry.getValue().values()) {
					if (seen.add(portal)) {
						PortalParticles.spawnPortalParticles(
							world, portal.framePositions(),
							portal.interiorPositions(), portal.frameBlockId());
					}
				}
			}
		}
	}

	// ─── Frame Selection / Activation / Deactivation / Teleportation ──

	public ActivationResult tryActivate(class_3218 world, class_2338 pos) {
		return activation.tryActivate(world, pos);
	}

	public void onPortalBlockRemoved(class_1937 world, class_2338 pos) {
		activation.onPortalBlockRemoved(world, pos);
	}


	public void onWorldLoaded(class_3218 world) {
		activation.onWorldLoaded(world);
	}

	public void selectPortal(class_3222 player, PortalFrameValidator.FrameResult frame,
		class_5321<class_1937> world) {
		actions.selectPortal(player, frame, world);
	}

	public boolean namePortal(class_3222 player, String name) {
		return actions.namePortal(player, name);
	}

	public boolean linkPortal(class_3222 player, String destinationWorld) {
		return actions.linkPortal(player, destinationWorld);
	}

	public boolean linkPortalWithCoords(class_3222 player, String destinationWorld, double x,
		double y, double z) {
		return actions.linkPortalWithCoords(player, destinationWorld, x, y, z);
	}

	public boolean linkPortalBidirectional(class_3222 player, String targetName) {
		return actions.linkPortalBidirectional(player, targetName);
	}

	public boolean unlinkPortal(class_3222 player) {
		return actions.unlinkPortal(player);
	}

	public Optional<LinkedPortal> getSelectedPortalInfo(class_3222 player) {
		return actions.getSelectedPortalInfo(player);
	}

	public void clearPortals(String worldFilter) {
		actions.clearPortals(worldFilter);
	}

	// ─── Teleportation ──────────────────────────────────────────────────

	public void onPlayerInPortal(class_3222 player, class_5321<class_1937> worldKey,
		class_2338 pos) {
		// The runtime looks up activePortals by world and exact position, so pos must equal a
		// stored interior position for a warmup to start.
		runtime.onPlayerInPortal(player, worldKey, pos);
	}

	public void cancelWarmup(class_3222 player) {
		runtime.cancelWarmup(player);
	}

	public void clearWarmup(class_3222 player) {
		runtime.clearWarmup(player);
	}

	// ─── Accessors ──────────────────────────────────────────────────────

	public List<LinkedPortal> getAllLinkedPortals() {
		// A read-only view: later changes to linkedPortals show through it.
		return Collections.unmodifiableList(linkedPortals);
	}

	/**
	 * Find a linked portal by its user-configured name. Returns null if no
	 * portal with that name exists.
	 */
	public LinkedPortal findPortalByName(String name) {
		// Linear scan; with duplicate names the first record in list order wins, and a null name
		// returns null.
		if (name == null) return null;
		for (LinkedPortal lp : linkedPortals) {
			if (name.equals(lp.getName())) {
				return lp;
			}
		}
		return null;
	}

	// ─── Internal ───────────────────────────────────────────────────────

	LinkedPortal findLinkedPortal(class_5321<class_1937> world, class_2338 lowerCorner) {
		// Matches on world key and lower corner together; the first match in list order is
		// returned.
		for (LinkedPortal lp : linkedPortals) {
			if (lp.getWorld().equals(world) && lp.getLowerCorner().equals(lowerCorner)) {
				return lp;
			}
		}
		return null;
	}

	private void loadFromConfig() {
		// Unlike saveToConfig this does not check WorldEngine.config() for null, so config must be
		// loaded before initialize.
		PortalConfig config = WorldEngine.config().getPortalConfig();

		// ── V1 → V2 MIGRATION ──────────────────────────────────────────
		// V2 uses ore block frames. All V1 portals are deactivated and
		// cleared on migration.
		if (config.getConfigVersion() < 2) {
			// Records are flagged inactive, then the list is cleared and version 2 saved, so the
			// loop below sees no records and pre-v2 portals are dropped.
			WorldEngine.LOGGER.warn("Portal config v{} detected — migrating to v2 (ore block portals).",
				config.getConfigVersion());
			for (PortalConfig.PortalRecord pr : config.getPortals()) {
				pr.setActive(false);
				WorldEngine.LOGGER.info("  Deactivated old portal: {} at {},{},{} in {}",
					pr.getName(), pr.getLowerCornerX(), pr.getLowerCornerY(),
					pr.getLowerCornerZ(), pr.getWorld());
			}
			config.setConfigVersion(2);
			config.getPortals().clear();
			WorldEngine.config().savePortalConfig();
			WorldEngine.LOGGER.warn("Old portals cleared. Rebuild with ore block frames.");
		}

		linkedPortals.clear();
		activePortals.clear();

		for (PortalConfig.PortalRecord pr : config.getPortals()) {
			class_5321<class_1937> worldKey = class_5321.method_29179(class_7924.field_41223,
				class_2960.method_60654(pr.getWorld()));
			class_2338 lowerCorner = new class_2338(
				pr.getLowerCornerX(), pr.getLowerCornerY(), pr.getLowerCornerZ());
			// Only the exact string "Z" yields field_11051; anything else, including null or "z",
			// yields field_11048. saveToConfig writes "Z" for field_11051 and "X" otherwise, so
			// values round-trip.
			class_2350.class_2351 axis = "Z".equals(pr.getAxis()) ?
				class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048;

			LinkedPortal lp = new LinkedPortal(
				worldKey, lowerCorner, pr.getWidth(), pr.getHeight(), axis,
				pr.getDestinationWorld(), pr.getFrameBlock(), pr.isActive(),
				pr.getName(),
				pr.getDestinationX(), pr.getDestinationY(), pr.getDestinationZ(),
				pr.getDestinationYaw(), pr.getDestinationPitch(),
				pr.getLinkedPortalName());

			linkedPortals.add(lp);

			// Reactivate if it was active before
			if (pr.isActive() && pr.getDestinationWorld() != null) {
				class_3218 world = server.method_3847(worldKey);
				if (world != null) {
					activation.reactivatePortal(world, lp);
				}
			}
		}
	}

	void saveToConfig() {
		// Skips saving without a message when no config is loaded.
		if (WorldEngine.config() == null)
			return;
		PortalConfig config = WorldEngine.config().getPortalConfig();
		List<PortalConfig.PortalRecord> records = new ArrayList<>();

		for (LinkedPortal lp : linkedPortals) {
			// Argument order mirrors the LinkedPortal construction in loadFromConfig.
			records.add(new PortalConfig.PortalRecord(
				lp.getWorld().method_29177().toString(),
				lp.getLowerCorner().method_10263(),
				lp.getLowerCorner().method_10264(),
				lp.getLowerCorner().method_10260(),
				lp.getWidth(), lp.getHeight(),
				lp.getAxis() == class_2350.class_2351.field_11051 ? "Z" : "X",
				lp.getDestinationWorld(),
				lp.getFrameBlockId(),
				lp.isActive(),
				lp.getName(),
				lp.getDestX(), lp.getDestY(), lp.getDestZ(),
				lp.getDestYaw(), lp.getDestPitch(),
				lp.getLinkedPortalName()));
		}

		// The stored list is replaced whole, so portals removed from linkedPortals disappear from
		// the saved config.
		config.setPortals(records);
		WorldEngine.config().savePortalConfig();
	}
}
