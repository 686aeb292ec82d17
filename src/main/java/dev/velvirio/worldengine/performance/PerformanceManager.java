package dev.velvirio.worldengine.performance;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Monitors world usage and unloads idle worlds automatically.
 *
 * Idle time is measured in server ticks rather than wall-clock time.
 *
 * Also implements staggered saves: each save call saves only one world and
 * round-robins through the loaded worlds.
 */
public class PerformanceManager {

    /**
     * 200 ticks is 10 seconds at the 20 ticks per second used below, so an unload can happen up to
     * 10 s past the threshold.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;

    private MinecraftServer server;
    /**
     * Counts only ticks since initialize(). All stored ticks use this scale.
     */
    private int tickCounter;

    /**
     * Has no entry for a world that is occupied or not yet seen empty.
     */
    private final Map<String, Long> lastPlayerLeaveTick = new ConcurrentHashMap<>();
    private final Map<String, Long> lastSaveTick = new ConcurrentHashMap<>();

    private final List<String> saveQueue = new ArrayList<>();
    /**
     * Points to the next queue entry to save; once it reaches the queue size, the queue is
     * rebuilt.
     */
    private int saveIndex = 0;

    /**
     * Registers static event listeners that dispatch to the currently
     * active manager via WorldEngine.performance().
     */
    public static void registerEvents() {
        // Player moved from one world to another
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            if (WorldEngine.performance() == null) return;
            String originName = WorldKeyHelper.configName(origin);
            String destName = WorldKeyHelper.configName(destination);
            // Leave runs before enter, so when both names are the same, enter clears the mark that
            // leave just set.
            WorldEngine.performance().onPlayerLeaveWorld(originName);
            WorldEngine.performance().onPlayerEnterWorld(destName);
        });

        // A disconnecting player also leaves their world
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (WorldEngine.performance() == null) return;
            // The disconnecting player may still be counted in this world, which is why leave
            // tracking accepts one remaining.
            class_3222 player = handler.field_14140;
            String worldName = WorldKeyHelper.configName(player.method_51469());
            WorldEngine.performance().onPlayerLeaveWorld(worldName);
        });

        // Server tick: only the current manager counts, so a later server start adds no listener
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (WorldEngine.performance() != null) WorldEngine.performance().onServerTick(server);
        });
    }

    /**
     * Called after a server starts. Starts the tick count that the tick handler advances.
     */
    public void initialize(MinecraftServer server) {
        this.server = server;
        this.tickCounter = 0;
    }

    /**
     * Called before a server stops. Clears tracking data and the server reference.
     */
    public void shutdown() {
        this.lastPlayerLeaveTick.clear();
        this.lastSaveTick.clear();
        this.saveQueue.clear();
        this.server = null;
    }

    private void onServerTick(MinecraftServer server) {
        if (WorldEngine.worlds() == null) return;

        tickCounter++;
        if (tickCounter % CHECK_INTERVAL_TICKS == 0) {
            checkIdleWorlds();
        }
    }

    /**
     * Called when a player leaves a world.
     */
    public void onPlayerLeaveWorld(String worldName) {
        if (WorldEngine.worlds() == null || !WorldEngine.worlds().isLoaded(worldName)) return;

        class_3218 world = WorldEngine.worlds().getWorld(worldName);
        if (world == null) return;

        // If no players remain after this player leaves, mark the tick for idle tracking
        if (world.method_18456().size() <= 1) {
            lastPlayerLeaveTick.put(worldName, (long) tickCounter);
        }
    }

    /**
     * Called when a player enters a world (resets idle timer).
     */
    public void onPlayerEnterWorld(String worldName) {
        lastPlayerLeaveTick.remove(worldName);
    }

    /**
     * Checks all loaded worlds and unloads those that have been idle
     * for longer than the configured idle unload threshold.
     */
    private void checkIdleWorlds() {
        int idleMinutes = WorldEngine.config().getGlobalConfig().getIdleUnloadMinutes();
        // Zero or a negative value turns auto-unload off.
        if (idleMinutes <= 0) return;

        // Done in long arithmetic. For example, 5 minutes is 5 * 60 * 20 = 6000 ticks.
        long idleThresholdTicks = idleMinutes * 60L * 20L; // minutes to ticks
        List<String> toUnload = new ArrayList<>();

        for (String worldName : WorldEngine.worlds().getLoadedWorldNames()) {
            class_3218 world = WorldEngine.worlds().getWorld(worldName);

            if (world != null && world.method_18456().isEmpty()) {
                Long leaveTick = lastPlayerLeaveTick.get(worldName);
                // An empty world with no mark starts its clock now, so it cannot unload before the
                // threshold measured from this check.
                if (leaveTick == null) {
                    lastPlayerLeaveTick.put(worldName, (long) tickCounter);
                    continue;
                }

                if (tickCounter - leaveTick >= idleThresholdTicks) {
                    toUnload.add(worldName);
                }
            } else {
                // A world that is occupied, or that getWorld returns null for, loses its mark.
                lastPlayerLeaveTick.remove(worldName);
            }
        }

        for (String worldName : toUnload) {
            WorldEngine.LOGGER.info("Auto-unloading idle world: {} (idle for {}m)", worldName, idleMinutes);
            WorldEngine.worlds().unloadWorld(worldName);
            // The mark is dropped so a later reload starts a fresh timer.
            lastPlayerLeaveTick.remove(worldName);
        }
    }

    /**
     * Called at the start of each server save when stagger saves are enabled.
     * Saves one world per call to avoid I/O spikes.
     */
    public void staggeredSave() {
        if (!WorldEngine.config().getGlobalConfig().isStaggerSaves()) return;
        if (WorldEngine.worlds() == null) return;

        Set<String> loaded = WorldEngine.worlds().getLoadedWorldNames();
        if (loaded.isEmpty()) return;

        // Rebuild queue when it's empty or at the end
        if (saveQueue.isEmpty() || saveIndex >= saveQueue.size()) {
            saveQueue.clear();
            saveQueue.addAll(loaded);
            saveIndex = 0;
        }

        if (saveIndex < saveQueue.size()) {
            String worldName = saveQueue.get(saveIndex);
            // The index advances before saving, so a world that fails or is gone does not stall
            // the rotation.
            saveIndex++;

            class_3218 world = WorldEngine.worlds().getWorld(worldName);
            if (world != null) {
                try {
                    world.method_14176(null, false, false);
                    // Only successful saves update lastSaveTick.
                    lastSaveTick.put(worldName, (long) tickCounter);
                    WorldEngine.LOGGER.debug("Staggered save: {}", worldName);
                } catch (Exception e) {
                    WorldEngine.LOGGER.error("Failed staggered save for: {}", worldName, e);
                }
            }
        }
    }

    /**
     * Returns status of all worlds (loaded, players, idle time, last save).
     */
    public Map<String, WorldStatus> getWorldStatuses() {
        Map<String, WorldStatus> statuses = new LinkedHashMap<>();
        if (WorldEngine.worlds() == null) return statuses;

        for (String name : WorldEngine.worlds().getAllWorldNames()) {
            boolean loaded = WorldEngine.worlds().isLoaded(name);
            // Unloaded worlds report 0 players and 0 idle seconds.
            int players = loaded ? WorldEngine.worlds().getPlayerCount(name) : 0;
            long idleSeconds = 0;

            if (loaded && players == 0) {
                Long leaveTick = lastPlayerLeaveTick.get(name);
                if (leaveTick != null) {
                    // Integer division truncates; for example, 1210 ticks gives 60 seconds.
                    idleSeconds = (tickCounter - leaveTick) / 20L;
                }
            }

            Long saveTick = lastSaveTick.get(name);
            // -1 means no staggered save since the last shutdown() cleared the map.
            long lastSaveSecondsAgo = saveTick != null ? (tickCounter - saveTick) / 20L : -1;

            statuses.put(name, new WorldStatus(loaded, players, idleSeconds, lastSaveSecondsAgo));
        }
        return statuses;
    }

    public static record WorldStatus(boolean loaded, int players, long idleSeconds, long lastSaveSecondsAgo) {}
}
