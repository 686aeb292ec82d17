// Stand-in for Minecraft's SpawnHelper (class_1948): one natural-spawn pass for a spawn group,
// counting a spawned mob per entity type of the group that may spawn (no light or space checks).
package net.minecraft;

public final class class_1948 {
    private class_1948() {}

    /** Spawn check of the real game (the stand-in passes null: there are no checks). */
    public interface class_5261 {
    }

    /** Spawn callback of the real game (the stand-in passes null: the world counts the mob). */
    public interface class_5259 {
    }

    /** One pass for {@code group}: every entity type of the group whose entry passes method_24934 spawns once. */
    public static void method_24930(class_1311 group, class_3218 world, class_2791 chunk, class_2338 pos,
                                    class_1948.class_5261 checker, class_1948.class_5259 runner) {
        class_2794 generator = world.method_14178().method_12129();
        class_2338.class_2339 at = new class_2338.class_2339().set(pos.method_10263(), pos.method_10264(), pos.method_10260());
        for (class_1299<?> type : class_7923.field_41177.values()) {
            if (type.method_5891() == group
                    && method_24934(world, group, new class_5138(), generator, new class_5483.class_1964(type), at, 0.0)) {
                world.recordSpawn(type);
            }
        }
    }

    /** May this entry spawn here: always (the stand-in has no light or space checks). */
    static boolean method_24934(class_3218 world, class_1311 group, class_5138 structures, class_2794 generator,
                                class_5483.class_1964 entry, class_2338.class_2339 pos, double squaredDistance) {
        return true;
    }
}
