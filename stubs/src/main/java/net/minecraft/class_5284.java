// Stand-in for Minecraft's ChunkGeneratorSettings (class_5284): noise settings, a marker whose
// identity is its registry key.
package net.minecraft;

/**
 * Instances hold nothing here, unlike Minecraft, where they carry noise parameters, default blocks
 * and sea level.
 */
public final class class_5284 {
    public static final class_5321<class_5284> field_26355 = key("overworld");
    public static final class_5321<class_5284> field_26356 = key("amplified");
    public static final class_5321<class_5284> field_35051 = key("large_biomes");
    public static final class_5321<class_5284> field_26357 = key("nether");
    public static final class_5321<class_5284> field_26358 = key("end");
    public static final class_5321<class_5284> field_26359 = key("caves");
    public static final class_5321<class_5284> field_26360 = key("floating_islands");

    private static class_5321<class_5284> key(String name) {
        return class_5321.method_29179(class_7924.field_41243, class_2960.method_60656(name));
    }
}
