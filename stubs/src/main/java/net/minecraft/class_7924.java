// Stand-in for Minecraft's RegistryKeys (class_7924): keys of the registries the mod names.
package net.minecraft;

public final class class_7924 {
    private class_7924() {}

    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry(class_2960.method_60656("dimension"));
    /** Biomes. */
    public static final class_5321<class_2378<WorldgenPart>> field_41236 = class_5321.ofRegistry(class_2960.method_60656("worldgen/biome"));
    /** Chunk generator (noise) settings. */
    public static final class_5321<class_2378<class_5284>> field_41243 = class_5321.ofRegistry(class_2960.method_60656("worldgen/noise_settings"));
    /** Placed features. */
    public static final class_5321<class_2378<WorldgenPart>> field_41245 = class_5321.ofRegistry(class_2960.method_60656("worldgen/placed_feature"));
    /** Structure sets. */
    public static final class_5321<class_2378<WorldgenPart>> field_41248 = class_5321.ofRegistry(class_2960.method_60656("worldgen/structure_set"));
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.ofRegistry(class_2960.method_60656("block"));
}
