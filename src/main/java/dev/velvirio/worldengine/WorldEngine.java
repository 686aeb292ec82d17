/*
 * Sets up the mod. A portal block is created when the class loads, and onInitialize attaches
 * command registration and the static event hooks of four managers. The managers themselves are
 * built only once the server has started, in dependency order beginning with the configuration,
 * and they are torn down and cleared when it stops. Other code reaches them through the static
 * accessors, which return null outside that window, so callers check for null first.
 */
package dev.velvirio.worldengine;

import dev.velvirio.worldengine.command.WorldEngineCommand;
import dev.velvirio.worldengine.config.ConfigManager;
import dev.velvirio.worldengine.inventory.InventoryManager;
import dev.velvirio.worldengine.mob.MobSpawnManager;
import dev.velvirio.worldengine.performance.PerformanceManager;
import dev.velvirio.worldengine.portal.PortalManager;
import dev.velvirio.worldengine.portal.WorldEnginePortalBlock;
import dev.velvirio.worldengine.rules.RulesManager;
import dev.velvirio.worldengine.world.WorldManager;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldEngine implements ModInitializer {

    public static final String MOD_ID = "worldengine";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Key made from MOD_ID and "worldengine_portal". The same key is passed both to
     * class_2378.method_39197 and into the settings chain through method_63500, so both use one
     * value.
     */
    private static final class_5321<class_2248> PORTAL_BLOCK_KEY =
            class_5321.method_29179(class_7924.field_41254, class_2960.method_60655(MOD_ID, "worldengine_portal"));
    /**
     * Created in the static initializer, so it exists as soon as this class is loaded and before
     * onInitialize runs. The client initializer reads this field for its render setup.
     */
    public static final class_2248 PORTAL_BLOCK = class_2378.method_39197(
            class_7923.field_41175, PORTAL_BLOCK_KEY,
            new WorldEnginePortalBlock(
                    class_4970.class_2251.method_9637()
                            .method_63500(PORTAL_BLOCK_KEY)
                            .method_22488()
                            .method_9634()
                            .method_9631(s -> 11)
                            .method_9629(-1.0f, 3600000.0F)
                            .method_42327()
            )
    );

    /**
     * Null until SERVER_STARTED fires and set back to null during SERVER_STOPPING; rebuilt on each
     * later server start.
     */
    private static ConfigManager configManager;
    private static WorldManager worldManager;
    private static RulesManager rulesManager;
    private static InventoryManager inventoryManager;
    private static PerformanceManager performanceManager;
    private static PortalManager portalManager;

    @Override
    public void onInitialize() {
        LOGGER.info("WorldEngine loading...");

        // Register commands
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) ->
                        WorldEngineCommand.register(dispatcher)
        );

        // Register event handlers
        RulesManager.registerEvents();
        InventoryManager.registerEvents();
        PerformanceManager.registerEvents();
        PortalManager.registerEvents();

        // Initialize on server start
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Resolves to a worldengine folder inside Fabric's config directory, for example
            // config/worldengine.
            Path configDir = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
            configManager = new ConfigManager(configDir);
            configManager.load();

            // Configuration is loaded first because WorldManager receives configManager and
            // restores worlds right away.
            worldManager = new WorldManager(server, configManager);
            worldManager.restoreWorlds();

            // Uses the directory held by configManager rather than resolving its own.
            inventoryManager = new InventoryManager(configManager.getConfigDir());
            inventoryManager.initialize(server);

            rulesManager = new RulesManager();
            rulesManager.initialize();

            performanceManager = new PerformanceManager();
            performanceManager.initialize(server);

            // Mob spawning is handled through static methods, so no instance is kept and its
            // shutdown below needs no null check.
            MobSpawnManager.initialize();

            portalManager = new PortalManager();
            portalManager.initialize(server);

            LOGGER.info("WorldEngine initialized — {} world(s) managed",
                    configManager.getAllWorldConfigs().size());
        });

        // Stops the managers roughly in reverse of startup, portals first, and saves the
        // configuration last, after WorldManager has shut down.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The null checks cover a stop without a completed start. Clearing each field makes
            // the accessors report null afterwards.
            if (portalManager != null) { portalManager.shutdown(); portalManager = null; }
            MobSpawnManager.shutdown();
            if (performanceManager != null) { performanceManager.shutdown(); performanceManager = null; }
            if (inventoryManager != null) { inventoryManager.shutdown(); inventoryManager = null; }
            if (rulesManager != null) { rulesManager.shutdown(); rulesManager = null; }
            if (worldManager != null) { worldManager.shutdown(); worldManager = null; }
            if (configManager != null) { configManager.save(); configManager = null; }
            LOGGER.info("WorldEngine shut down.");
        });

        LOGGER.info("WorldEngine loaded.");
    }

    /**
     * Each returns null before the server has started and once it is stopping.
     */
    public static ConfigManager config() { return configManager; }
    public static WorldManager worlds() { return worldManager; }
    public static RulesManager rules() { return rulesManager; }
    public static InventoryManager inventory() { return inventoryManager; }
    public static PerformanceManager performance() { return performanceManager; }
    public static PortalManager portals() { return portalManager; }
}
