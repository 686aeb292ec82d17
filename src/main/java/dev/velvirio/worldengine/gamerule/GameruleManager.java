package dev.velvirio.worldengine.gamerule;

import com.mojang.serialization.DataResult;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.mixin.GameRulesAccessor;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.class_12279;
import net.minecraft.class_12280;
import net.minecraft.class_1928;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Applies per-world gamerule overrides from config.
 * <p>
 * When a world has gamerule overrides, this manager creates a modified {@link class_1928}
 * with the overridden values and associates it with the world.
 * <p>
 * The manager maintains a cache of modified gamerules per world to avoid recreating
 * them on every call.
 */
public final class GameruleManager {

    /**
     * Weak keys let a world's entry be dropped once nothing else references that world.
     */
    private static final Map<class_3218, class_1928> cache = new WeakHashMap<>();
    private static boolean initialized = false;

    private GameruleManager() {
    }

    /**
     * Initializes the gamerule manager.
     */
    public static void initialize() {
        initialized = true;
        cache.clear();
    }

    /**
     * Shuts down and clears all cached gamerules.
     */
    public static void shutdown() {
        initialized = false;
        cache.clear();
    }

    /**
     * Invalidates the cached gamerules for a world.
     *
     * @param world the world to invalidate
     */
    public static void invalidate(class_3218 world) {
        cache.remove(world);
    }

    /**
     * Returns the overridden game rules for the given world, or null if no overrides
     * exist (caller should use the original).
     *
     * @param world    the server world
     * @param original the original game rules
     * @return modified game rules, or null if no overrides applied
     */
    public static @Nullable class_1928 getOverriddenGameRules(class_3218 world, class_1928 original) {
        // Null tells the caller to use the original rules. Before initialize() or without a
        // config, nothing is overridden.
        if (!initialized || WorldEngine.config() == null) return null;

        // Check cache first
        class_1928 cached = cache.get(world);
        // A cached result is reused even after the world's config changes. Call invalidate(world)
        // to rebuild it.
        if (cached != null) return cached;

        // Check if this world has gamerule overrides in config
        String configName = WorldKeyHelper.configName(world);
        WorldConfig worldConfig = WorldEngine.config().getWorldConfig(configName);
        if (worldConfig == null || worldConfig.getGamerules().isEmpty()) {
            return null;
        }

        // Build modified game rules
        class_1928 overridden = buildOverriddenGameRules(world, original, worldConfig.getGamerules());
        // Only non-null results are cached, so a world with no usable override rechecks the config
        // on every call.
        if (overridden != null) {
            cache.put(world, overridden);
        }
        return overridden;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static @Nullable class_1928 buildOverriddenGameRules(class_3218 world,
            class_1928 original, Map<String, String> overrides) {
        // Access the internal rule values via the accessor mixin
        class_12280 originalRules = ((GameRulesAccessor) original).worldengine$getRules();
        // Overrides are written into this copy, never into originalRules.
        class_12280 cloned = class_12280.method_76166(originalRules);

        boolean hasAnyOverride = false;
        for (var entry : overrides.entrySet()) {
            String ruleName = entry.getKey();
            String ruleValue = entry.getValue();

            // Look up the gamerule by name using the gameRule registry; a name that is no valid id
            // has no rule
            class_2960 ruleId = class_2960.method_43902("minecraft", ruleName);
            class_12279 rule = ruleId == null ? null : class_7923.field_64251.method_63535(ruleId);
            // Unknown names and undecodable values are logged and skipped, so one bad entry does
            // not stop the others from applying.
            if (rule == null) {
                WorldEngine.LOGGER.warn("Unknown gamerule '{}', skipping", ruleName);
                continue;
            }

            // Deserialize the value
            DataResult<Object> result = rule.method_76147(ruleValue);
            Optional<Object> optValue = result.result();
            if (optValue.isPresent()) {
                cloned.method_76165(rule, optValue.get());
                hasAnyOverride = true;
            } else {
                WorldEngine.LOGGER.warn("Failed to deserialize gamerule '{}' value '{}'",
                        ruleName, ruleValue);
            }
        }

        // If every entry was skipped, null keeps the caller on the original rules and nothing is
        // cached.
        if (!hasAnyOverride) return null;

        return new class_1928(world.method_45162(), cloned);
    }
}
