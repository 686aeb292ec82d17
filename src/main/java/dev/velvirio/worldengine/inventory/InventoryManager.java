package dev.velvirio.worldengine.inventory;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Manages per-group inventory isolation across WorldEngine-managed worlds.
 *
 * <p>Hooks into these Fabric API events:
 * <ul>
 *   <li>{@code ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD} — save/load player state</li>
 *   <li>{@code ServerPlayerEvents.AFTER_RESPAWN} — handle respawn cross-group</li>
 *   <li>{@code ServerPlayerEvents.JOIN} — load state and return to last world</li>
 *   <li>{@code ServerPlayConnectionEvents.DISCONNECT} — save state and last-world tracking</li>
 * </ul>
 */
public final class InventoryManager {

    private final InventoryGroupRegistry registry;
    private final InventoryStateIO stateIO;

    /** Destination group staged before a world change, consumed after it. */
    private final Map<UUID, String> pendingSwaps = new HashMap<>();

    private MinecraftServer server;

    public InventoryManager(Path configDir) {
        this.registry = new InventoryGroupRegistry();
        this.stateIO = new InventoryStateIO(configDir.resolve("inventories"));
    }

    /**
     * Listeners are registered once, statically. Each one checks WorldEngine.inventory() so events
     * arriving while no manager is set are ignored.
     */
    public static void registerEvents() {
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            if (WorldEngine.inventory() != null) {
                WorldEngine.inventory().onAfterWorldChange(player, origin, destination);
            }
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (WorldEngine.inventory() != null) {
                WorldEngine.inventory().onPlayerRespawn(oldPlayer, newPlayer, alive);
            }
        });

        ServerPlayerEvents.JOIN.register(player -> {
            if (WorldEngine.inventory() != null) {
                WorldEngine.inventory().onPlayerJoin(player);
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (WorldEngine.inventory() != null) {
                WorldEngine.inventory().onPlayerDisconnect(handler.field_14140);
            }
        });
    }

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    public void initialize(MinecraftServer server) {
        this.server = server;
        registry.rebuild();
        WorldEngine.LOGGER.info("Inventory isolation initialized — {} group(s) configured",
                WorldEngine.config().getInventoryGroupConfig().getGroups().size());
    }

    public void shutdown() {
        // Save all online players' state for their current group
        if (server != null) {
            // Each player is saved under the group of the world they are in at shutdown. Clearing
            // server afterwards turns swapPlayersInWorld into a no-op.
            for (class_3222 player : server.method_3760().method_14571()) {
                saveCurrentState(player);
            }
        }
        pendingSwaps.clear();
        server = null;
    }

    // -----------------------------------------------------------------------
    // Before a world change (saves outgoing state, stages incoming load)
    // -----------------------------------------------------------------------

    /**
     * Called before the player actually changes worlds. The load into the
     * destination group still runs through the post-change event.
     *
     * @param player      the player about to change worlds
     * @param destination the resolved destination world
     */
    public void onBeforeWorldChange(class_3222 player, class_3218 destination) {
        String originGroup = registry.getEffectiveGroup(WorldKeyHelper.configName(player.method_51469()));
        String destGroup = registry.getEffectiveGroup(WorldKeyHelper.configName(destination));
        // A same-group move stages nothing, so onAfterWorldChange recomputes the groups itself and
        // also returns early.
        if (originGroup.equals(destGroup)) return;

        // A failed save stages nothing, so onAfterWorldChange tries the save again before loading.
        if (!stateIO.savePlayerState(player, originGroup)) return;
        // The staged group tells onAfterWorldChange that the origin state is already saved, so it
        // only loads.
        pendingSwaps.put(player.method_5667(), destGroup);
    }

    // -----------------------------------------------------------------------
    // After a world change
    // -----------------------------------------------------------------------

    void onAfterWorldChange(class_3222 player, class_3218 origin, class_3218 destination) {
        // remove consumes the staged entry, so it applies to exactly one world change. With
        // nothing staged, both groups are worked out from origin and destination here instead.
        String destGroup = pendingSwaps.remove(player.method_5667());
        if (destGroup == null) {
            String originGroup = registry.getEffectiveGroup(WorldKeyHelper.configName(origin));
            destGroup = registry.getEffectiveGroup(WorldKeyHelper.configName(destination));
            if (originGroup.equals(destGroup)) return;

            if (!stateIO.savePlayerState(player, originGroup)) return;
        }

        // This load must come after the save above, and is skipped when it failed. apply clears the
        // player first, so loading otherwise would lose the origin group's items.
        stateIO.loadPlayerState(player, destGroup);
    }

    // -----------------------------------------------------------------------
    // Player join → return to last WE world
    // -----------------------------------------------------------------------

    void onPlayerJoin(class_3222 player) {
        // With a last-world record present, load the stored state for the
        // group of the world they join in.
        if (stateIO.hasLastWorld(player.method_5667())) {
            // Only a player with a last-world record gets a load on join. It uses the group of the
            // world they joined in, before any return teleport.
            String group = registry.getEffectiveGroup(WorldKeyHelper.configName(player.method_51469()));
            stateIO.loadPlayerState(player, group);
        }

        returnToLastWeWorld(player);
    }

    // -----------------------------------------------------------------------
    // Respawn across groups
    // -----------------------------------------------------------------------

    void onPlayerRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
        // Alive or after a death, newPlayer holds what the player kept. That is saved under the
        // group left behind before the respawn world's group is loaded.
        String oldGroup = registry.getEffectiveGroup(WorldKeyHelper.configName(oldPlayer.method_51469()));
        String newGroup = registry.getEffectiveGroup(WorldKeyHelper.configName(newPlayer.method_51469()));
        if (oldGroup.equals(newGroup)) return;

        if (!stateIO.savePlayerState(newPlayer, oldGroup)) return;
        stateIO.loadPlayerState(newPlayer, newGroup);
    }

    // -----------------------------------------------------------------------
    // Disconnect
    // -----------------------------------------------------------------------

    void onPlayerDisconnect(class_3222 player) {
        saveCurrentState(player);
        // Drops any staged swap so a stale destination group is not loaded on the player's next
        // world change.
        pendingSwaps.remove(player.method_5667());

        // Track the world they're actually in at disconnect. Outside a WE world,
        // clear any old record so they aren't sent back on rejoin.
        if (WorldKeyHelper.isWorldEngineWorld(player.method_51469().method_27983())) {
            stateIO.saveLastWorld(player);
        } else {
            stateIO.clearLastWorld(player.method_5667());
        }
    }

    // -----------------------------------------------------------------------
    // Group management (called by commands)
    // -----------------------------------------------------------------------

    public void addWorldToGroup(String worldName, String groupName) {
        // The world's current group is read first. The registry is then updated, so later lookups
        // already see the new group when the players are swapped.
        String oldGroup = registry.getEffectiveGroup(worldName);
        registry.addWorld(worldName, groupName);
        // Swap inventories for players currently in this world: save old group (default unless
        // it had one), load new group. They're already physically in this world.
        swapPlayersInWorld(worldName, oldGroup, groupName);
    }

    public void removeWorldFromGroup(String worldName) {
        // A null result means the world had no group. Its players keep their current state and
        // nothing is swapped.
        String oldGroup = registry.removeWorld(worldName);
        if (oldGroup == null) return;

        // Save under the old group first so their stuff isn't lost,
        // then load the default group.
        swapPlayersInWorld(worldName, oldGroup, InventoryGroupRegistry.DEFAULT_GROUP);
    }

    public void deleteGroup(String groupName) {
        List<String> worlds = registry.deleteGroup(groupName);
        // Each former world of the group is swapped back to DEFAULT_GROUP. An unknown group gives
        // an empty list and no swaps.
        for (String worldName : worlds) {
            swapPlayersInWorld(worldName, groupName, InventoryGroupRegistry.DEFAULT_GROUP);
        }
    }

    public String getGroupForWorld(String configName) {
        return registry.getGroupForWorld(configName);
    }

    public Set<String> getGroupNames() {
        return registry.getGroupNames();
    }

    public List<String> getWorldsInGroup(String groupName) {
        return registry.getWorldsInGroup(groupName);
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Save inventories for all players currently in a world (under the old group)
     * and load the new group's state.
     */
    private void swapPlayersInWorld(String worldName, String saveGroup, String loadGroup) {
        // Does nothing before initialize or after shutdown (server is null), or when worldName
        // does not resolve to a world.
        if (server == null || WorldEngine.worlds() == null) {
            return;
        }
        class_3218 world = WorldEngine.worlds().resolveWorld(worldName);
        if (world == null) return;

        for (class_3222 player : world.method_18456()) {
            // Save must precede load for each player, because load replaces the state that is
            // being saved; a failed save keeps the player's state instead.
            if (stateIO.savePlayerState(player, saveGroup)) {
                stateIO.loadPlayerState(player, loadGroup);
            }
        }
    }

    private void saveCurrentState(class_3222 player) {
        String group = registry.getEffectiveGroup(WorldKeyHelper.configName(player.method_51469()));
        stateIO.savePlayerState(player, group);
    }

    private void returnToLastWeWorld(class_3222 player) {
        Optional<InventoryStateIO.LastWorldEntry> opt = stateIO.readLastWorld(player.method_5667());
        if (opt.isEmpty()) return;

        InventoryStateIO.LastWorldEntry entry = opt.get();

        // Already where we want to be? Just clean up the record.
        if (WorldKeyHelper.configName(player.method_51469()).equals(entry.worldName())) {
            stateIO.clearLastWorld(player.method_5667());
            return;
        }

        // Run the teleport as a later task on the server thread rather than inside the join handler.
        server.execute(() -> {
            // The record is cleared before teleporting, so a failed teleport is only logged and is
            // not retried on the next join.
            stateIO.clearLastWorld(player.method_5667());
            if (WorldEngine.worlds() == null) return;
            // Entries without coordinates teleport by world name only.
            boolean ok = entry.hasCoords()
                    ? WorldEngine.worlds().teleportPlayer(player, entry.worldName(),
                            entry.x(), entry.y(), entry.z(), entry.yaw(), entry.pitch())
                    : WorldEngine.worlds().teleportPlayer(player, entry.worldName());
            if (!ok) {
                WorldEngine.LOGGER.warn("Could not return {} to last WE world '{}'",
                        player.method_5477().getString(), entry.worldName());
            }
        });
    }
}
