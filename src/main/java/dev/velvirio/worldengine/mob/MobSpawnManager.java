package dev.velvirio.worldengine.mob;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * Controls natural mob spawning per-world.
 *
 * Hooks into SpawnHelper to filter spawn entries based on group and entity type rules
 * from the world config.
 */
public final class MobSpawnManager {

    /**
     * Until initialize() runs, and again after shutdown(), both checks allow everything.
     */
    private static boolean initialized = false;

    private MobSpawnManager() {}

    /**
     * Enables the spawn checks.
     */
    public static void initialize() {
        initialized = true;
        WorldEngine.LOGGER.info("Mob spawn control initialized");
    }

    public static void shutdown() {
        initialized = false;
    }

    /**
     * Checks whether a spawn group is allowed in the given world.
     */
    public static boolean isGroupAllowed(class_3218 world, class_1311 group) {
        if (!initialized || WorldEngine.config() == null) return true;

        String configName = WorldKeyHelper.configName(world);
        WorldConfig worldConfig = WorldEngine.config().getWorldConfig(configName);
        if (worldConfig == null) return true;

        Map<String, Boolean> groupRules = worldConfig.getMobGroupRules();
        if (groupRules.isEmpty()) return true;

        String groupName = group.name();
        Boolean allowed = groupRules.get(groupName);
        // Groups absent from a non-empty rule map count as allowed; only an explicit false blocks
        // them. A denied group still runs while some entity type is allowed by name, because
        // isSpawnAllowed lets that type through and keeps the group's other types out.
        return allowed == null || allowed || worldConfig.getMobRules().containsValue(true);
    }

    /**
     * Checks whether a specific entity type is allowed to spawn in the given world.
     */
    public static boolean isSpawnAllowed(class_3218 world, class_1299<?> entityType) {
        if (!initialized || WorldEngine.config() == null) return true;

        String configName = WorldKeyHelper.configName(world);
        WorldConfig worldConfig = WorldEngine.config().getWorldConfig(configName);
        if (worldConfig == null) return true;

        // Check specific mob rules first
        Map<String, Boolean> mobRules = worldConfig.getMobRules();
        // Entity rules are checked before group rules, so an explicit entry for a type wins even
        // when its group is disabled.
        if (!mobRules.isEmpty()) {
            // Rule keys must match the toString() of the id that field_41177 returns for the type.
            String entityId = class_7923.field_41177.method_10221(entityType).toString();
            Boolean entityRule = mobRules.get(entityId);
            if (entityRule != null) return entityRule;
        }

        // Check group rules
        Map<String, Boolean> groupRules = worldConfig.getMobGroupRules();
        if (!groupRules.isEmpty()) {
            // The fallback looks up the type's group by name(), the same key isGroupAllowed uses.
            String groupName = entityType.method_5891().name();
            Boolean groupRule = groupRules.get(groupName);
            if (groupRule != null) return groupRule;
        }

        // Default: allowed
        return true;
    }
}
