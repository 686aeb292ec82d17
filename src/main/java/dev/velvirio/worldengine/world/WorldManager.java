package dev.velvirio.worldengine.world;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.ConfigManager;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1267;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5217;
import net.minecraft.class_5218;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;

import xyz.nucleoid.fantasy.Fantasy;
import xyz.nucleoid.fantasy.RuntimeWorldConfig;
import xyz.nucleoid.fantasy.RuntimeWorldHandle;

/**
 * Central registry and lifecycle manager for all Fantasy worlds.
 *
 * Owns a map of world name → {@link RuntimeWorldHandle}. Worlds are opened
 * as persistent Fantasy worlds, with their dimension data stored under
 * {@code dimensions/worldengine/{name}/} in the save.
 */
public class WorldManager {

    /** A saved player position within a specific world. */
    private record SavedPosition(double x, double y, double z, float yaw, float pitch) {}

    private final MinecraftServer server;
    private final ConfigManager configManager;
    private final Fantasy fantasy;

    /** Runtime handles keyed by world name */
    private final Map<String, RuntimeWorldHandle> handles = new ConcurrentHashMap<>();
    /** Saved player positions. Outer: UUID, Inner: world name → position. */
    private final Map<UUID, Map<String, SavedPosition>> playerPositions = new HashMap<>();

    public WorldManager(MinecraftServer server, ConfigManager configManager) {
        this.server = server;
        this.configManager = configManager;
        this.fantasy = Fantasy.get(server);
    }

    // ── Restoration ─────────────────────────────────────────────────────

    /**
     * Restore world handles for all configured worlds on server start.
     *
     * Worlds marked as eager (lazyLoad=false) are loaded immediately.
     * Worlds marked as lazy (lazyLoad=true) are registered without loading —
     * they will be loaded on demand when first needed.
     */
    public void restoreWorlds() {
        // Stale detection looks for dimensions/worldengine/<name> under this directory.
        Path saveRoot = server.method_27050(class_5218.field_24188);
        // Stale configs are deleted after the loop so the config collection is not changed while
        // it is iterated.
        List<String> staleConfigs = new ArrayList<>();
        int eager = 0, lazy = 0;

        for (WorldConfig config : configManager.getAllWorldConfigs()) {
            String name = config.getName();
            // Don't shadow a vanilla world (overworld/nether/end) or any name that
            // resolves to one.
            if (isVanillaWorldName(name)) {
                // Such configs are neither loaded nor marked stale, so they are kept.
                WorldEngine.LOGGER.debug("World config '{}' applies to a vanilla world — skipping restore", name);
                continue;
            }
            // Only auto-restore worlds with existing dimension data.
            // Configs without dimension files on disk are treated as stale.
            var dimDir = saveRoot.resolve("dimensions").resolve("worldengine").resolve(name);
            if (!Files.exists(dimDir)) {
                WorldEngine.LOGGER.info("Skipping stale world config '{}' — no dimension data in this save", name);
                staleConfigs.add(name);
                continue;
            }
            // Lazy worlds get no handle here, and isLoaded stays false until ensureLoaded,
            // loadWorld or resolveWorld opens them.
            if (config.isLazyLoad()) {
                // Register the world but don't load it — it loads on demand
                WorldEngine.LOGGER.info("Registered lazy world: {} (will load on demand)", name);
                lazy++;
            } else {
                try {
                    loadWorld(config);
                    WorldEngine.LOGGER.info("Restored world: {}", name);
                    eager++;
                } catch (Exception e) {
                    // A failed eager load is only logged: the config stays and the world is not
                    // counted.
                    WorldEngine.LOGGER.error("Failed to restore world: {}", name, e);
                }
            }
        }

        // Clean up stale configs from our registry
        for (String stale : staleConfigs) {
            configManager.deleteWorldConfig(stale);
            WorldEngine.LOGGER.info("Removed stale world config: {}", stale);
        }

        WorldEngine.LOGGER.info("World restore complete: {} loaded, {} lazy, {} stale removed",
                eager, lazy, staleConfigs.size());
    }

    /**
     * Get or lazily load a world. If the world has a config but is not yet
     * loaded (because it was marked lazy-load), creates it on demand.
     *
     * @return the loaded world, or null if no config exists
     */
    public class_3218 ensureLoaded(String name) {
        // A name that already has a handle is returned without the vanilla-name check below.
        if (handles.containsKey(name)) {
            return handles.get(name).asWorld();
        }
        WorldConfig config = configManager.getWorldConfig(name);
        if (config != null) {
            // Don't hijack a vanilla world — it must always resolve to the real
            // dimension, never a WorldEngine duplicate.
            if (isVanillaWorldName(name)) return null;
            WorldEngine.LOGGER.info("Lazy-loading world on demand: {}", name);
            return loadWorld(config);
        }
        // Null here, as with a vanilla name, makes resolveWorld search the server's loaded worlds.
        return null;
    }

    /** True if {@code name} is the {@link WorldKeyHelper#configName} of a loaded
     *  world that is not managed by WorldEngine. */
    private boolean isVanillaWorldName(String name) {
        // A world counts when its config name matches and its namespace is not "worldengine". With
        // "minecraft:the_nether" loaded, "the_nether" matches; with "other_mod:skylands" loaded,
        // "other_mod_skylands" matches too.
        for (class_3218 w : server.method_3738()) {
            if (WorldKeyHelper.configName(w).equals(name)
                    && !WorldKeyHelper.isWorldEngineWorld(w.method_27983())) {
                return true;
            }
        }
        return false;
    }

    // ── Creation ────────────────────────────────────────────────────────

    /**
     * Create a new Fantasy world.
     * If the world is already loaded, returns the existing world instead of creating a duplicate.
     *
     * @param name  world name (used as dimension key)
     * @param genType    generator type
     * @param seed       world seed
     * @return the newly created (or existing) world
     * @throws IllegalArgumentException if name conflicts with a vanilla world
     */
    public class_3218 createWorld(String name, GeneratorType genType, long seed) {
        // An existing handle is returned as is; genType and seed are then ignored and the config
        // is not touched.
        if (handles.containsKey(name)) {
            return handles.get(name).asWorld();
        }
        if (isVanillaWorldName(name)) {
            throw new IllegalArgumentException("Name '" + name + "' conflicts with a vanilla world — choose a different name");
        }

        // An existing config is reused with its other settings kept; only generator and seed are
        // overwritten.
        WorldConfig worldConfig = configManager.getOrCreateWorldConfig(name);
        worldConfig.setGenerator(genType.name());
        worldConfig.setSeed(seed);

        RuntimeWorldConfig rtConfig = buildRuntimeConfig(worldConfig, genType, seed);
        // Opening under the "worldengine" namespace makes WorldKeyHelper.configName map the world
        // back to exactly this name.
        class_2960 worldId = class_2960.method_60655("worldengine", name);

        // The config is persisted only after the world opened, so if opening throws,
        // putWorldConfig is not reached.
        RuntimeWorldHandle handle = fantasy.getOrOpenPersistentWorld(worldId, rtConfig);
        handle.setTickWhenEmpty(worldConfig.isTickWhenEmpty());
        handles.put(name, handle);

        // Persist config to disk
        configManager.putWorldConfig(worldConfig);

        WorldEngine.LOGGER.info("Created world: {} (generator={}, seed={})", name, genType, seed);
        return handle.asWorld();
    }

    // ── Deletion ────────────────────────────────────────────────────────

    /**
     * Delete a world — removes it from Fantasy and runtime tracking.
     * The config is also removed from ConfigManager.
     *
     * @return true if the world existed
     */
    public boolean deleteWorld(String name) {
        // Only loaded worlds can be deleted. A lazy or unloaded world has no handle, so this
        // returns false and its config stays.
        RuntimeWorldHandle handle = handles.remove(name);
        if (handle == null) return false;

        handle.delete();
        configManager.deleteWorldConfig(name);

        WorldEngine.LOGGER.info("Deleted world: {}", name);
        return true;
    }

    /**
     * Unload a world without deleting it.
     * The world data persists but is no longer loaded.
     */
    public boolean unloadWorld(String name) {
        // The config is kept, so loadWorld(name) or ensureLoaded can reopen the world later.
        RuntimeWorldHandle handle = handles.remove(name);
        if (handle == null) return false;
        handle.unload();
        WorldEngine.LOGGER.info("Unloaded world: {}", name);
        return true;
    }

    /**
     * Load/restore a world that has been unloaded.
     * Reads its config from ConfigManager and rebuilds the Fantasy handle.
     */
    public class_3218 loadWorld(String name) {
        if (handles.containsKey(name)) {
            return handles.get(name).asWorld();
        }
        WorldConfig config = configManager.getWorldConfig(name);
        if (config == null) return null;
        return loadWorld(config);
    }

    /**
     * Load a world from an existing WorldConfig (e.g., from ConfigManager).
     * Does NOT create a new config — just rebuilds the runtime handle.
     */
    private class_3218 loadWorld(WorldConfig config) {
        String name = config.getName();
        GeneratorType genType = GeneratorType.fromString(config.getGenerator());
        // An unrecognised generator name falls back to OVERWORLD.
        if (genType == null) genType = GeneratorType.OVERWORLD;

        RuntimeWorldConfig rtConfig = buildRuntimeConfig(config, genType, config.getSeed());
        class_2960 worldId = class_2960.method_60655("worldengine", name);

        RuntimeWorldHandle handle = fantasy.getOrOpenPersistentWorld(worldId, rtConfig);
        handle.setTickWhenEmpty(config.isTickWhenEmpty());
        handles.put(name, handle);

        class_3218 world = handle.asWorld();

        // Notify portal manager that the world is loaded
        if (WorldEngine.portals() != null) {
            WorldEngine.portals().onWorldLoaded(world);
        }

        return world;
    }

    // ── Player Teleportation ────────────────────────────────────────────

    /**
     * Teleport a player to a world, using their saved position if available.
     * Saves the player's current position in their current world.
     * Falls back to the world's configured spawn point, then world default spawn.
     *
     * @return true if the world exists and is accessible
     */
    public boolean teleportPlayer(class_3222 player, String worldName) {
        class_3218 targetWorld = resolveWorld(worldName);
        if (targetWorld == null) return false;

        // Save current position
        savePlayerPosition(player);

        // Try saved position for target world
        double x, y, z;
        float yaw, pitch;
        // Positions are keyed by config name both when saved and when looked up. If the player is
        // already in the target world, the save above has just replaced that entry, so they stay
        // where they are.
        SavedPosition saved = getPlayerPosition(player.method_5667(), worldName);
        if (saved != null) {
            x = saved.x(); y = saved.y(); z = saved.z();
            yaw = saved.yaw(); pitch = saved.pitch();
        } else {
            WorldConfig config = configManager.getWorldConfig(worldName);
            // A configured spawn of exactly 0,0,0 counts as unset and falls back to the world
            // spawn.
            if (config != null && config.hasSpawn()) {
                // Config spawn values are used as stored, with no half-block offset.
                x = config.getSpawnX(); y = config.getSpawnY(); z = config.getSpawnZ();
                yaw = config.getSpawnYaw(); pitch = config.getSpawnPitch();
            } else {
                class_5217.class_12064 sp = targetWorld.method_74854();
                // The position is centred on the spawn block: block x 10 gives 10.5. y is not
                // offset.
                x = sp.method_74897().method_10263() + 0.5;
                y = sp.method_74897().method_10264();
                z = sp.method_74897().method_10260() + 0.5;
                yaw = sp.comp_4916();
                pitch = sp.comp_4917();
            }
        }
        player.method_61275(new class_5454(
                targetWorld, new class_243(x, y, z), class_243.field_1353,
                yaw, pitch,
                class_5454.field_52245));

        // Portal warmup is cleared after every teleport made here, including ones not started from
        // a portal.
        if (WorldEngine.portals() != null) {
            WorldEngine.portals().clearWarmup(player);
        }
        return true;
    }

    /**
     * Teleport a player to a specific position in a world.
     * Saves the player's current position in their current world.
     */
    public boolean teleportPlayer(class_3222 player, String worldName,
                                   double x, double y, double z) {
        // The player's current yaw and pitch are kept.
        return teleportPlayer(player, worldName, x, y, z, player.method_36454(), player.method_36455());
    }

    /**
     * Teleport a player to a specific position and rotation in a world.
     * Saves the player's current position in their current world.
     */
    public boolean teleportPlayer(class_3222 player, String worldName,
                                   double x, double y, double z, float yaw, float pitch) {
        class_3218 targetWorld = resolveWorld(worldName);
        if (targetWorld == null) return false;

        // Save current position
        savePlayerPosition(player);

        // Unlike the overload without coordinates, this never reads a saved position for the
        // target; it only records the current one.
        player.method_61275(new class_5454(
                targetWorld, new class_243(x, y, z), class_243.field_1353,
                yaw, pitch,
                class_5454.field_52245));

        if (WorldEngine.portals() != null) {
            WorldEngine.portals().clearWarmup(player);
        }
        return true;
    }

    /** Save a player's current position for their current world. */
    private void savePlayerPosition(class_3222 player) {
        String currentWorld = WorldKeyHelper.configName(player.method_51469());
        // There is one entry per player and world, overwritten on each save. Nothing in this class
        // removes entries, and they are held only in memory.
        playerPositions.computeIfAbsent(player.method_5667(), k -> new HashMap<>())
                .put(currentWorld, new SavedPosition(
                        player.method_23317(), player.method_23318(), player.method_23321(),
                        player.method_36454(), player.method_36455()));
    }

    /** Get a player's saved position for a world, or null if none. */
    private SavedPosition getPlayerPosition(UUID playerId, String worldName) {
        Map<String, SavedPosition> positions = playerPositions.get(playerId);
        return positions != null ? positions.get(worldName) : null;
    }

    /** Resolve a world name to a ServerWorld. Checks WorldEngine first, then any loaded dimension. */
    public class_3218 resolveWorld(String configName) {
        // WorldEngine worlds come first. Vanilla names are rejected by ensureLoaded, so they and
        // other mods' dimensions, such as "other_mod_skylands", are found by the loop.
        class_3218 weWorld = ensureLoaded(configName);
        if (weWorld != null) return weWorld;
        for (class_3218 w : server.method_3738()) {
            if (WorldKeyHelper.configName(w).equals(configName)) return w;
        }
        return null;
    }

    // ── Queries ─────────────────────────────────────────────────────────

    /** @return the world object for a runtime world name, or null if not loaded */
    public class_3218 getWorld(String name) {
        RuntimeWorldHandle handle = handles.get(name);
        return handle != null ? handle.asWorld() : null;
    }

    /** @return true if a world with this name is currently loaded */
    public boolean isLoaded(String name) {
        return handles.containsKey(name);
    }

    /**
     * @return the names of all known worlds (both loaded and unloaded)
     */
    public Set<String> getAllWorldNames() {
        // Loaded names come first, then configured ones, with duplicates collapsed. Lazy worlds
        // appear through their configs.
        Set<String> names = new LinkedHashSet<>(handles.keySet());
        for (WorldConfig config : configManager.getAllWorldConfigs()) {
            names.add(config.getName());
        }
        return names;
    }

    /**
     * @return the names of all currently loaded WorldEngine worlds
     */
    public Set<String> getLoadedWorldNames() {
        // This is a read-only view of the live key set, so it reflects later loads and unloads.
        return Collections.unmodifiableSet(handles.keySet());
    }

    /**
     * @return the number of players currently in a world, or 0 if not loaded
     */
    public int getPlayerCount(String name) {
        class_3218 world = getWorld(name);
        return world != null ? world.method_18456().size() : 0;
    }

    // ── Lifecycle ───────────────────────────────────────────────────────

    /** Unload all runtime world handles on shutdown. */
    public void shutdown() {
        // Each handle is unloaded separately so one failure does not stop the rest. The map is
        // cleared even for handles that failed.
        for (var entry : handles.entrySet()) {
            try {
                entry.getValue().unload();
                WorldEngine.LOGGER.debug("Unloaded world on shutdown: {}", entry.getKey());
            } catch (Exception e) {
                WorldEngine.LOGGER.error("Failed to unload world on shutdown: {}", entry.getKey(), e);
            }
        }
        handles.clear();
    }

    // ── Helpers ─────────────────────────────────────────────────────────

    private RuntimeWorldConfig buildRuntimeConfig(WorldConfig config, GeneratorType genType, long seed) {
        class_1267 difficulty;
        try {
            // The value is matched against class_1267 constant names ignoring case, and an
            // unrecognised value falls back to field_5802.
            difficulty = class_1267.valueOf(config.getDifficulty().toUpperCase());
        } catch (IllegalArgumentException e) {
            difficulty = class_1267.field_5802;
        }

        RuntimeWorldConfig rtConfig = new RuntimeWorldConfig()
                .setGenerator(genType.createGenerator(server))
                .setSeed(seed)
                .setDimensionType(genType.getDimensionType())
                .setDifficulty(difficulty)
                .setShouldTickTime(config.isShouldTickTime());

        if (genType.isFlat()) {
            rtConfig.setFlat(true);
        }

        return rtConfig;
    }
}
