package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.util.TextHelper;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Portal command actions: per-player selection state and the link/unlink/name lifecycle.
 *
 * <p>Handles the player-facing side of portal management: selecting a portal frame,
 * naming it, linking destinations, and cleanup of stale selections.
 */
final class PortalCommandActions {

    /**
     * Compared with server tick differences in cleanupExpiredSelections. At 20 ticks per second,
     * 600 ticks is 30 seconds.
     */
    private static final long SELECTION_TIMEOUT_TICKS = 600L; // ~30 seconds

    private final PortalManager mgr;

    /** Per-player selected portal: player UUID -> selected portal info. */
    final Map<UUID, PortalSelection> selections = new ConcurrentHashMap<>();

    /**
     * Per-player portal selection state.
     */
    record PortalSelection(PortalFrameValidator.FrameResult frameResult, class_5321<class_1937> world, long timestamp) {}

    PortalCommandActions(PortalManager mgr) {
        this.mgr = mgr;
    }

    /**
     * Select a portal for the player (called when right-clicking with empty hand on a valid frame).
     */
    void selectPortal(class_3222 player, PortalFrameValidator.FrameResult frameResult, class_5321<class_1937> world) {
        // Check if this portal already has a link
        LinkedPortal existing = mgr.findLinkedPortal(world, frameResult.lowerCorner());
        if (existing != null) {
            String nameInfo = existing.getName() != null ? " (\"" + existing.getName() + "\")" : "";
            player.method_64398(TextHelper.highlight("Portal" + nameInfo + " already linked to '" + existing.getDestinationWorld()
                + "'. Use /we portal unlink to reconfigure."));
            // The selection is still stored, so unlink, name or a relink can act on this
            // already-linked portal.
            selections.put(player.method_5667(), new PortalSelection(frameResult, world, mgr.server.method_3780()));
            return;
        }

        selections.put(player.method_5667(), new PortalSelection(frameResult, world, mgr.server.method_3780()));
        player.method_64398(TextHelper.info("Portal selected (" + frameResult.frameBlockId()
            + "). Use /we portal link <world> to set destination, or /we portal name <name> to name it."));
    }

    /**
     * Name the currently selected portal.
     */
    boolean namePortal(class_3222 player, String portalName) {
        // get, not remove: the selection survives naming, so a link command can follow.
        PortalSelection selection = selections.get(player.method_5667());
        if (selection == null) {
            player.method_64398(TextHelper.error("No portal selected. Right-click a portal frame with an empty hand first."));
            return false;
        }

        // Names are unique across all portals, so giving a portal its own current name again is
        // also rejected.
        if (mgr.findPortalByName(portalName) != null) {
            player.method_64398(TextHelper.error("A portal named '" + portalName + "' already exists."));
            return false;
        }

        PortalFrameValidator.FrameResult frame = selection.frameResult();
        LinkedPortal existing = mgr.findLinkedPortal(selection.world(), frame.lowerCorner());
        if (existing != null) {
            // Only the name changes; destination and active state are kept. A two-way partner
            // stores the new name, so unlinking either side still finds the other.
            LinkedPortal partner = existing.getLinkedPortalName() != null
                    ? mgr.findPortalByName(existing.getLinkedPortalName()) : null;
            if (partner != null) partner.setLinkedPortalName(portalName);
            existing.setName(portalName);
        } else {
            // Create a new entry with just the name (no destination yet)
            LinkedPortal linked = new LinkedPortal(
                    selection.world(), frame.lowerCorner(),
                    frame.width(), frame.height(), frame.axis(),
                    null, frame.frameBlockId(), false,
                    portalName, null, null, null, null, null, null);
            // The new entry has a null destination, so tryActivate reports NOT_LINKED until a link
            // is set.
            mgr.linkedPortals.add(linked);
        }

        mgr.saveToConfig();
        player.method_64398(TextHelper.success("Portal named '" + portalName + "'."));
        return true;
    }

    /**
     * Link the currently selected portal to a destination world.
     */
    boolean linkPortal(class_3222 player, String destinationWorld) {
        // remove: each link or unlink consumes the selection, so the player must right-click again
        // before the next one.
        PortalSelection selection = selections.remove(player.method_5667());
        if (selection == null) {
            player.method_64398(TextHelper.error("No portal selected. Right-click a portal frame with an empty hand first."));
            return false;
        }

        if (WorldEngine.worlds() == null || WorldEngine.config() == null) {
            player.method_64398(TextHelper.error("WorldEngine not fully initialized."));
            return false;
        }

        PortalFrameValidator.FrameResult frame = selection.frameResult();
        LinkedPortal existing = mgr.findLinkedPortal(selection.world(), frame.lowerCorner());
        if (existing != null) {
            // A plain link clears coordinates, facing and partner name, so hasCustomCoords becomes
            // false.
            existing.setDestinationWorld(destinationWorld);
            // Clear all advanced dest fields (this is a simple link)
            existing.setDestX(null);
            existing.setDestY(null);
            existing.setDestZ(null);
            existing.setDestYaw(null);
            existing.setDestPitch(null);
            existing.setLinkedPortalName(null);
        } else {
            // New entries start inactive; the blocks appear only through tryActivate.
            LinkedPortal linked = new LinkedPortal(
                    selection.world(), frame.lowerCorner(),
                    frame.width(), frame.height(), frame.axis(),
                    destinationWorld, frame.frameBlockId(), false);
            mgr.linkedPortals.add(linked);
        }

        mgr.saveToConfig();
        player.method_64398(TextHelper.success("Portal linked to '" + destinationWorld
            + "'. Right-click the frame with the matching ore item to activate."));
        return true;
    }

    /**
     * Link the selected portal to custom destination coordinates.
     */
    boolean linkPortalWithCoords(class_3222 player, String destWorld, double x, double y, double z) {
        PortalSelection selection = selections.remove(player.method_5667());
        if (selection == null) {
            player.method_64398(TextHelper.error("No portal selected. Right-click a portal frame with an empty hand first."));
            return false;
        }

        PortalFrameValidator.FrameResult frame = selection.frameResult();
        LinkedPortal existing = mgr.findLinkedPortal(selection.world(), frame.lowerCorner());
        if (existing != null) {
            existing.setDestinationWorld(destWorld);
            existing.setDestX(x);
            existing.setDestY(y);
            existing.setDestZ(z);
            // Keep yaw/pitch if already set, they'll be null for new coords links
            existing.setLinkedPortalName(null); // clear any previous name-based link
        } else {
            LinkedPortal linked = new LinkedPortal(
                    selection.world(), frame.lowerCorner(),
                    frame.width(), frame.height(), frame.axis(),
                    destWorld, frame.frameBlockId(), false,
                    null, x, y, z, null, null, null);
            // Yaw, pitch and partner name start null; only the coordinates are set.
            mgr.linkedPortals.add(linked);
        }

        mgr.saveToConfig();
        player.method_64398(TextHelper.success(String.format(
            "Portal linked to '%s' at %.1f, %.1f, %.1f. Right-click the frame with the matching ore item to activate.",
            destWorld, x, y, z)));
        return true;
    }

    /**
     * Create or update a bidirectional link between the selected portal and a named portal.
     */
    boolean linkPortalBidirectional(class_3222 player, String linkTargetName) {
        PortalSelection selection = selections.remove(player.method_5667());
        if (selection == null) {
            player.method_64398(TextHelper.error("No portal selected. Right-click a portal frame with an empty hand first."));
            return false;
        }

        // The target is resolved before any source entry is created or changed.
        LinkedPortal target = mgr.findPortalByName(linkTargetName);
        if (target == null) {
            player.method_64398(TextHelper.error("No portal named '" + linkTargetName + "'."));
            return false;
        }

        PortalFrameValidator.FrameResult frame = selection.frameResult();
        LinkedPortal source = mgr.findLinkedPortal(selection.world(), frame.lowerCorner());
        if (source == null) {
            // Not added to the portal list: a new entry has no name, so the check below refuses it.
            source = new LinkedPortal(
                    selection.world(), frame.lowerCorner(),
                    frame.width(), frame.height(), frame.axis(),
                    null, frame.frameBlockId(), false);
        }

        // The source portal must have a name for bidirectional linking
        if (source.getName() == null) {
            player.method_64398(TextHelper.error("Name your portal first with /we portal name <name> before creating a bidirectional link."));
            return false;
        }

        // Set source to point at target's spawn point
        PortalDestination targetDest = target.computeSpawnDestination();
        source.setDestinationWorld(targetDest.world());
        source.setDestX(targetDest.x());
        source.setDestY(targetDest.y());
        source.setDestZ(targetDest.z());
        source.setDestYaw(targetDest.yaw());
        source.setDestPitch(targetDest.pitch());
        // Each side stores the other's name, which unlinkPortal uses to find and revert the
        // partner.
        source.setLinkedPortalName(target.getName());

        // Set target to point back at source's spawn point
        PortalDestination sourceDest = source.computeSpawnDestination();
        target.setDestinationWorld(sourceDest.world());
        target.setDestX(sourceDest.x());
        target.setDestY(sourceDest.y());
        target.setDestZ(sourceDest.z());
        target.setDestYaw(sourceDest.yaw());
        target.setDestPitch(sourceDest.pitch());
        target.setLinkedPortalName(source.getName());

        mgr.saveToConfig();
        player.method_64398(TextHelper.success("Portals '" + source.getName() + "' and '" + target.getName() + "' linked bidirectionally."));
        return true;
    }

    /**
     * Unlink the currently selected portal.
     */
    boolean unlinkPortal(class_3222 player) {
        PortalSelection selection = selections.remove(player.method_5667());
        if (selection == null) {
            player.method_64398(TextHelper.error("No portal selected. Right-click a portal frame with an empty hand first."));
            return false;
        }

        LinkedPortal linked = mgr.findLinkedPortal(selection.world(), selection.frameResult().lowerCorner());
        if (linked == null) {
            player.method_64398(TextHelper.error("Selected portal is not linked."));
            return false;
        }

        // Deactivated before removal, while its runtime entry can still be found.
        if (linked.isActive()) {
            mgr.activation.deactivatePersistent(selection.world(), linked);
        }

        // Revert paired portal to one-way if this was a bidirectional link
        if (linked.getLinkedPortalName() != null) {
            LinkedPortal partner = mgr.findPortalByName(linked.getLinkedPortalName());
            if (partner != null) {
                // The partner keeps its destination world, so it still leads there, but without
                // fixed coordinates or facing.
                partner.setDestX(null);
                partner.setDestY(null);
                partner.setDestZ(null);
                partner.setDestYaw(null);
                partner.setDestPitch(null);
                partner.setLinkedPortalName(null);
                String partnerDisplay = partner.getName() != null ? partner.getName() : "partner";
                player.method_64398(TextHelper.info("Partner portal '" + partnerDisplay + "' reverted to one-way."));
            }
        }

        // Removed last, after the partner has been reverted, and then saved once more.
        mgr.linkedPortals.remove(linked);
        mgr.saveToConfig();
        player.method_64398(TextHelper.success("Portal unlinked."));
        return true;
    }

    /**
     * Get the selected portal info for a player.
     */
    Optional<LinkedPortal> getSelectedPortalInfo(class_3222 player) {
        PortalSelection selection = selections.get(player.method_5667());
        if (selection == null) return Optional.empty();
        // Also empty when the selected frame has no entry yet.
        return Optional.ofNullable(
            mgr.findLinkedPortal(selection.world(), selection.frameResult().lowerCorner()));
    }

    // --- Lifecycle ---

    /**
     * Clear portals, optionally for a specific world.
     */
    void clearPortals(String worldFilter) {
        List<LinkedPortal> toRemove = new ArrayList<>();

        // Matches are collected and removed after the loop, so linkedPortals isn't modified while
        // it is being iterated.
        for (LinkedPortal linked : mgr.linkedPortals) {
            String configName = WorldKeyHelper.configName(linked.getWorld());
            // A null filter matches every world; otherwise the filter is compared with the world's
            // config name.
            if (worldFilter == null || worldFilter.equals(configName)) {
                if (linked.isActive()) {
                    // deactivatePersistent saves on each call; the final save also records the
                    // removals.
                    mgr.activation.deactivatePersistent(linked.getWorld(), linked);
                }
                toRemove.add(linked);
            }
        }

        mgr.linkedPortals.removeAll(toRemove);
        mgr.saveToConfig();
    }

    /**
     * Clean up expired selections.
     */
    void cleanupExpiredSelections(long currentTick) {
        selections.entrySet().removeIf(entry -> {
            // Strictly greater: a selection exactly 600 ticks old survives this pass.
            long age = currentTick - entry.getValue().timestamp();
            return age > SELECTION_TIMEOUT_TICKS;
        });
    }
}
