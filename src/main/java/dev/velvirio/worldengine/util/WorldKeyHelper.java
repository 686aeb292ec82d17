package dev.velvirio.worldengine.util;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Maps dimension registry keys to config names.
 *
 * Dimensions in the "minecraft" or "worldengine" namespace map to their path
 * (e.g., "overworld", "lobby"). All other dimensions map to "namespace_path"
 * to avoid collision with vanilla names or other mods that might use similar IDs.
 */
public final class WorldKeyHelper {

    private WorldKeyHelper() {
    }

    /**
     * Extract the config name for a dimension registry key.
     *
     * "worldengine:test" → "test"
     * "other_mod:skylands" → "other_mod_skylands"
     * "minecraft:overworld" → "overworld"
     */
    public static String configName(class_5321<class_1937> key) {
        class_2960 id = key.method_29177();
        // Vanilla/main namespace → just the world name
        if ("worldengine".equals(id.method_12836())
                || "minecraft".equals(id.method_12836())) {
            // Names from these two namespaces can coincide: "minecraft:overworld" and
            // "worldengine:overworld" both give "overworld". WorldManager guards against this by
            // refusing vanilla names.
            return id.method_12832();
        }
        // Other namespaces → prefix with namespace to avoid collisions
        return id.method_12836() + "_" + id.method_12832();
    }

    /**
     * Extract the config name from a ServerWorld.
     */
    public static String configName(class_3218 world) {
        return configName(world.method_27983());
    }

    /**
     * Check whether a registry key belongs to a WorldEngine-managed world.
     *
     * "worldengine:test" → true
     * "minecraft:overworld" → false
     * "other_mod:skylands" → false
     */
    public static boolean isWorldEngineWorld(class_5321<class_1937> key) {
        // Only the namespace decides, so a world under any other namespace is never
        // WorldEngine-managed, even when its config name matches.
        return "worldengine".equals(key.method_29177().method_12836());
    }
}
