// Stand-in for Minecraft's DimensionTypes (class_7134): keys of the three vanilla dimension types.
package net.minecraft;

/**
 * Unlike Minecraft's DimensionTypes, this stub has no overworld_caves key.
 */
public final class class_7134 {
    private class_7134() {}

    private static final class_5321<class_2378<class_2874>> REGISTRY = class_5321.ofRegistry(class_2960.method_60656("dimension_type"));
    public static final class_5321<class_2874> field_37666 = class_5321.method_29179(REGISTRY, class_2960.method_60656("overworld"));
    public static final class_5321<class_2874> field_37667 = class_5321.method_29179(REGISTRY, class_2960.method_60656("the_nether"));
    public static final class_5321<class_2874> field_37668 = class_5321.method_29179(REGISTRY, class_2960.method_60656("the_end"));
}
