/*
 * Loads and saves the mod's JSON configuration with Gson. There is one global file, one
 * inventory-group file, one portal file, and one file per world in a worlds subdirectory. Call
 * load before relying on the getters: the global, inventory-group and portal fields stay null
 * until it fills them. Read failures fall back to fresh default objects, and write failures are
 * logged and swallowed, so no IOException reaches a caller. The world map is shared by the
 * accessors, save and deleteWorldConfig.
 */
package dev.velvirio.worldengine.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.inventory.InventoryGroupConfig;
import dev.velvirio.worldengine.portal.PortalConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages all configuration files: global config, per-world configs, inventory group config
 * and portal config.
 *
 * <p>Directory layout:
 * <pre>
 *   &lt;configDir&gt;/
 *     config.json                  -- global defaults
 *     inventory-groups.json        -- inventory group declarations
 *     portals.json                 -- portal declarations
 *     worlds/
 *       hub.json                   -- per-world config for "hub"
 *       survival.json              -- per-world config for "survival"
 *       ...
 * </pre>
 */
public class ConfigManager {

    /**
     * Pretty printing keeps the written files readable and hand-editable. This one instance serves
     * every read and write.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configDir;
    /**
     * Both directories are made by load; creating worldsDir also creates configDir as its parent.
     */
    private final Path worldsDir;

    /**
     * Stays null if load never ran or stopped early, so getGlobalConfig can return null.
     */
    private GlobalConfig globalConfig;
    private InventoryGroupConfig inventoryGroupConfig;
    private PortalConfig portalConfig;
    /**
     * Keyed by the name stored inside each JSON file, not by its file name. For example, hub.json
     * declaring name "survival" is stored under "survival" and later saved as survival.json.
     */
    private final Map<String, WorldConfig> worldConfigs = new ConcurrentHashMap<>();

    public ConfigManager(Path configDir) {
        this.configDir = configDir;
        this.worldsDir = configDir.resolve("worlds");
    }

    // -------------------------------------------------------------------------
    // Loading
    // -------------------------------------------------------------------------

    /**
     * Loads or creates all configuration files.
     */
    public void load() {
        try {
            // A no-op when the directories already exist.
            Files.createDirectories(worldsDir);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to create config directories", e);
            // Returning here skips all four loaders, so on a first load every config field stays
            // null.
            return;
        }

        // Global config loads first, so its defaults are in place before any caller builds a world
        // config through getOrCreateWorldConfig.
        loadGlobalConfig();
        loadWorldConfigs();
        loadInventoryGroupConfig();
        loadPortalConfig();
    }

    private void loadGlobalConfig() {
        Path configPath = configDir.resolve("config.json");
        // Only the global config is written back when its file is absent. The inventory-group and
        // portal loaders create defaults in memory only, leaving no file until a save.
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                // An empty file, or one holding only null, gives the defaults.
                globalConfig = Objects.requireNonNullElseGet(
                        GSON.fromJson(reader, GlobalConfig.class), GlobalConfig::new);
                WorldEngine.LOGGER.info("Loaded global config");
            } catch (IOException | JsonParseException e) {
                WorldEngine.LOGGER.error("Failed to load global config", e);
                // The unreadable file is left untouched on disk. The next saveGlobalConfig
                // overwrites it with these defaults.
                globalConfig = new GlobalConfig();
            }
        } else {
            globalConfig = new GlobalConfig();
            saveGlobalConfig();
        }
    }

    private void loadWorldConfigs() {
        // Clearing first makes a reload drop worlds whose files are gone. Entries created in
        // memory but never saved are lost too.
        worldConfigs.clear();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(worldsDir, "*.json")) {
            for (Path file : stream) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    WorldConfig config = GSON.fromJson(reader, WorldConfig.class);
                    // An empty file, or one with no name, is skipped without any log line.
                    if (config != null && config.getName() != null) {
                        // If two files declare the same name, the one read later replaces the
                        // earlier. DirectoryStream gives no fixed order.
                        worldConfigs.put(config.getName(), config);
                        WorldEngine.LOGGER.debug("Loaded world config: {}", config.getName());
                    }
                } catch (IOException | JsonParseException e) {
                    // A malformed file is skipped; the other worlds still load.
                    WorldEngine.LOGGER.error("Failed to load world config: {}", file.getFileName(), e);
                }
            }
        } catch (IOException e) {
            // Files read before the scan failed stay in the map.
            WorldEngine.LOGGER.error("Failed to scan world configs directory", e);
        }
        WorldEngine.LOGGER.info("Loaded {} world config(s)", worldConfigs.size());
    }

    // -------------------------------------------------------------------------
    // Saving
    // -------------------------------------------------------------------------

    /**
     * Saves all configurations to disk.
     */
    public void save() {
        saveGlobalConfig();
        // Each world is written to worlds/<name>.json using its stored name.
        for (WorldConfig config : worldConfigs.values()) {
            saveWorldConfig(config);
        }
        saveInventoryGroupConfig();
        savePortalConfig();
    }

    public void saveGlobalConfig() {
        Path configPath = configDir.resolve("config.json");
        // newBufferedWriter truncates the existing file first, so a failure partway through can
        // leave it partly written.
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(globalConfig, writer);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to save global config", e);
        }
    }

    public void saveWorldConfig(WorldConfig config) {
        // The file name comes from the config's name. A world loaded from a differently named file
        // is written to a new file, and the old one stays.
        Path configPath = worldsDir.resolve(config.getName() + ".json");
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to save world config: {}", config.getName(), e);
        }
    }

    /**
     * Deletes a world config file from disk.
     */
    public void deleteWorldConfig(String name) {
        // Removed from memory before the delete, so a failed delete still drops the world until
        // the next load reads the file again.
        worldConfigs.remove(name);
        Path configPath = worldsDir.resolve(name + ".json");
        try {
            Files.deleteIfExists(configPath);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to delete world config file: {}", name, e);
        }
    }

    private void loadInventoryGroupConfig() {
        Path configPath = configDir.resolve("inventory-groups.json");
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                inventoryGroupConfig = Objects.requireNonNullElseGet(
                        GSON.fromJson(reader, InventoryGroupConfig.class), InventoryGroupConfig::new);
                WorldEngine.LOGGER.info("Loaded inventory group config");
            } catch (IOException | JsonParseException e) {
                WorldEngine.LOGGER.error("Failed to load inventory group config", e);
                inventoryGroupConfig = new InventoryGroupConfig();
            }
        } else {
            inventoryGroupConfig = new InventoryGroupConfig();
        }
    }

    public void saveInventoryGroupConfig() {
        Path configPath = configDir.resolve("inventory-groups.json");
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            // If inventoryGroupConfig is null, Gson writes the literal null. Loading that gives
            // defaults through requireNonNullElseGet.
            GSON.toJson(inventoryGroupConfig, writer);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to save inventory group config", e);
        }
    }

    private void loadPortalConfig() {
        Path configPath = configDir.resolve("portals.json");
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                portalConfig = Objects.requireNonNullElseGet(
                        GSON.fromJson(reader, PortalConfig.class), PortalConfig::new);
                WorldEngine.LOGGER.info("Loaded portal config ({} portal(s))", portalConfig.getPortals().size());
            } catch (IOException | JsonParseException e) {
                WorldEngine.LOGGER.error("Failed to load portal config", e);
                portalConfig = new PortalConfig();
            }
        } else {
            portalConfig = new PortalConfig();
        }
    }

    public void savePortalConfig() {
        Path configPath = configDir.resolve("portals.json");
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(portalConfig, writer);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to save portal config", e);
        }
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public WorldConfig getWorldConfig(String name) {
        return worldConfigs.get(name);
    }

    /**
     * Returns the config for a world, creating a default one if it doesn't exist.
     */
    public WorldConfig getOrCreateWorldConfig(String name) {
        // computeIfAbsent builds and stores the default atomically, in memory only. Nothing
        // reaches disk until save or saveWorldConfig.
        return worldConfigs.computeIfAbsent(name,
                n -> WorldConfig.withDefaults(n, globalConfig));
    }

    /**
     * Adds or replaces a world config and persists it to disk.
     */
    public void putWorldConfig(WorldConfig config) {
        // Replaces any entry with the same name and writes its file immediately.
        worldConfigs.put(config.getName(), config);
        saveWorldConfig(config);
    }

    public Collection<WorldConfig> getAllWorldConfigs() {
        // Read-only view backed by the live map, so it reflects later puts and removals. Iteration
        // is weakly consistent.
        return Collections.unmodifiableCollection(worldConfigs.values());
    }

    public boolean hasWorld(String name) {
        return worldConfigs.containsKey(name);
    }

    public InventoryGroupConfig getInventoryGroupConfig() {
        return inventoryGroupConfig;
    }

    /**
     * Replaces the inventory group config and persists it to disk.
     */
    public void putInventoryGroupConfig(InventoryGroupConfig config) {
        // The new object is visible to getInventoryGroupConfig before the write. A failed write is
        // only logged.
        this.inventoryGroupConfig = config;
        saveInventoryGroupConfig();
    }

    public PortalConfig getPortalConfig() {
        return portalConfig;
    }

    public Path getConfigDir() {
        return configDir;
    }
}
