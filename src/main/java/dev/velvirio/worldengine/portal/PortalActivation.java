package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.WorldEngine;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Portal activation and deactivation lifecycle: tryActivate, reactivation on world load,
 * runtime deactivation and block-removal cleanup.
 *
 * <p>Operates directly on the shared {@link PortalManager}'s state via its package-private fields.
 */
final class PortalActivation {

    private final PortalManager mgr;

    PortalActivation(PortalManager mgr) {
        this.mgr = mgr;
    }

    /**
     * Try to activate a portal at the given click position.
     */
    ActivationResult tryActivate(class_3218 world, class_2338 clickedPos) {
        // Falls back to a maximum size of 23 while no config is loaded.
        int maxSize = WorldEngine.config() != null
            ? WorldEngine.config().getPortalConfig().getMaxPortalSize() : PortalFrameValidator.DEFAULT_MAX_SIZE;

        Optional<PortalFrameValidator.FrameResult> frameOpt = PortalFrameValidator.validateFrame(world, clickedPos, maxSize);
        if (frameOpt.isEmpty()) return ActivationResult.NOT_PORTAL;

        PortalFrameValidator.FrameResult frame = frameOpt.get();

        // Entries are matched by the validator's lower corner, not by the clicked position.
        LinkedPortal linked = mgr.findLinkedPortal(world.method_27983(), frame.lowerCorner());
        if (linked == null) return ActivationResult.NOT_LINKED;
        if (linked.getDestinationWorld() == null) return ActivationResult.NOT_LINKED;

        // Checked only after the frame validates and a destination exists, so a broken frame
        // reports NOT_PORTAL even for an active entry. A frame broken and rebuilt keeps its saved
        // flag but has no runtime entry, so it activates again.
        Map<class_2338, PortalManager.ActivePortal> running = mgr.activePortals.get(world.method_27983());
        if (linked.isActive() && running != null
            && running.values().stream().anyMatch(p -> p.linkedPortal() == linked)) {
            return ActivationResult.ALREADY_ACTIVE;
        }

        // Activate: place portal blocks
        placePortalBlocks(world, frame.interiorPositions(), frame.axis());

        PortalManager.ActivePortal activePortal = new PortalManager.ActivePortal(
                linked.getDestinationWorld(), linked.getFrameBlockId(),
                frame.interiorPositions(), frame.framePositions(), linked);

        // Every interior position maps to the same ActivePortal, so a lookup at any portal block
        // finds it.
        Map<class_2338, PortalManager.ActivePortal> worldPortals =
                mgr.activePortals.computeIfAbsent(world.method_27983(), k -> new ConcurrentHashMap<>());
        for (class_2338 pos : frame.interiorPositions()) {
            worldPortals.put(pos, activePortal);
        }

        // The flag is set and saved only after blocks and runtime entries exist. onWorldLoaded
        // reactivates from this flag.
        linked.setActive(true);
        mgr.saveToConfig();

        return ActivationResult.ACTIVATED;
    }

    /**
     * Reactivate the active portals of a world that just loaded.
     */
    void onWorldLoaded(class_3218 world) {
        class_5321<class_1937> worldKey = world.method_27983();

        for (LinkedPortal linked : mgr.linkedPortals) {
            if (!linked.getWorld().equals(worldKey)) continue;
            // Entries without a destination are skipped, just as tryActivate rejects them.
            if (!linked.isActive() || linked.getDestinationWorld() == null) continue;

            reactivatePortal(world, linked);
        }
    }

    /**
     * Reactivate a previously-active portal by placing portal blocks and registering in runtime maps.
     */
    void reactivatePortal(class_3218 world, LinkedPortal linked) {
        // Positions are rebuilt from the stored width, height and axis; the validator result only
        // decides whether to place.
        List<class_2338> interiorPositions = linked.computeInteriorPositions();
        List<class_2338> framePositions = linked.computeFramePositions();
        int maxSize = WorldEngine.config().getPortalConfig().getMaxPortalSize();
        Optional<PortalFrameValidator.FrameResult> frameOpt = PortalFrameValidator.validateFrame(world, linked.getLowerCorner(), maxSize);
        // The active flag stays true, so the next load of this world tries again.
        if (frameOpt.isEmpty()) {
            WorldEngine.LOGGER.info("Portal '{}' frame at {} not valid during reactivation \u2014 will retry on next world load",
                linked.getName(), linked.getLowerCorner());
            return;
        }
        // Nothing is saved here, because the persistent state is already active.
        placePortalBlocks(world, interiorPositions, linked.getAxis());

        PortalManager.ActivePortal active = new PortalManager.ActivePortal(
                linked.getDestinationWorld(), linked.getFrameBlockId(),
                interiorPositions, framePositions, linked);
        Map<class_2338, PortalManager.ActivePortal> worldPortals =
                mgr.activePortals.computeIfAbsent(world.method_27983(), k -> new ConcurrentHashMap<>());
        for (class_2338 pos : interiorPositions) {
            worldPortals.put(pos, active);
        }
    }

    /**
     * Handles removal of a portal block: deactivates the active portal it belonged to.
     */
    void onPortalBlockRemoved(class_1937 world, class_2338 pos) {
        if (world.method_8608()) return;

        class_5321<class_1937> worldKey = world.method_27983();
        Map<class_2338, PortalManager.ActivePortal> worldPortals = mgr.activePortals.get(worldKey);
        if (worldPortals == null) return;

        PortalManager.ActivePortal portal = worldPortals.get(pos);
        if (portal != null) {
            // Runtime only: the active flag stays true, so the portal is reactivated on the next
            // world load if its frame validates.
            deactivateRuntime(worldKey, portal.linkedPortal());
        }
    }

    /**
     * Handles a broken block. If it was part of a portal frame, deactivate the portal.
     */
    void onBlockBroken(class_3218 world, class_2338 pos) {
        class_5321<class_1937> worldKey = world.method_27983();
        Map<class_2338, PortalManager.ActivePortal> worldPortals = mgr.activePortals.get(worldKey);
        if (worldPortals == null) return;

        // Check if broken block was a frame block of any active portal in this world
        for (PortalManager.ActivePortal active : new HashSet<>(worldPortals.values())) {
            if (active.framePositions().contains(pos)) {
                deactivateRuntime(worldKey, active.linkedPortal());
                // Only the first active portal whose frame contains pos is deactivated.
                return;
            }
        }
    }

    /**
     * Deactivate a portal at runtime: convert portal blocks back to air but keep persistent state.
     */
    void deactivateRuntime(class_5321<class_1937> worldKey, LinkedPortal linked) {
        Map<class_2338, PortalManager.ActivePortal> worldPortals = mgr.activePortals.get(worldKey);
        if (worldPortals == null) return;

        // Find the active portal entry
        PortalManager.ActivePortal active = null;
        for (PortalManager.ActivePortal p : worldPortals.values()) {
            // Matched by identity, so this must be the same LinkedPortal instance that was
            // registered at activation.
            if (p.linkedPortal() == linked) { active = p; break; }
        }
        if (active == null) return;

        // Remove portal blocks
        class_3218 serverWorld = mgr.server.method_3847(worldKey);
        // When the world isn't loaded, no blocks are touched, but the runtime entries are still
        // removed below.
        if (serverWorld != null) {
            for (class_2338 pos : active.interiorPositions()) {
                // Only portal blocks become air; anything already placed at pos is left as it is.
                if (serverWorld.method_8320(pos).method_27852(WorldEngine.PORTAL_BLOCK)) {
                    serverWorld.method_8501(pos, class_2246.field_10124.method_9564());
                }
            }
        }

        // Remove from runtime map
        for (class_2338 pos : active.interiorPositions()) {
            worldPortals.remove(pos);
        }
    }

    /**
     * Fully deactivate a portal (runtime + persistent state).
     */
    void deactivatePersistent(class_5321<class_1937> worldKey, LinkedPortal linked) {
        // Runtime first, then the flag is cleared and saved, so a saved inactive entry isn't
        // reactivated on load.
        deactivateRuntime(worldKey, linked);
        linked.setActive(false);
        mgr.saveToConfig();
    }

    /**
     * Place portal blocks at the given positions with the correct axis orientation.
     */
    private void placePortalBlocks(class_3218 world, List<class_2338> interior, class_2350.class_2351 axis) {
        // The axis from the frame or entry decides the orientation of every placed block.
        class_2680 portalState = WorldEngine.PORTAL_BLOCK.method_9564()
                .method_11657(WorldEnginePortalBlock.AXIS, axis);
        for (class_2338 pos : interior) {
            world.method_8501(pos, portalState);
        }
    }
}
