// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks, registered by class_7923.
package net.minecraft;

/**
 * Each field looks its block up in the registry when this class first loads, unlike Minecraft,
 * which creates and registers the blocks here.
 */
public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = get("air");
    public static final class_2248 field_10340 = get("stone");
    public static final class_2248 field_10085 = get("iron_block");
    public static final class_2248 field_27119 = get("copper_block");
    public static final class_2248 field_10002 = get("redstone_block");
    public static final class_2248 field_10441 = get("lapis_block");
    public static final class_2248 field_10201 = get("diamond_block");
    public static final class_2248 field_10205 = get("gold_block");
    public static final class_2248 field_10234 = get("emerald_block");
    public static final class_2248 field_22108 = get("netherite_block");

    private static class_2248 get(String name) {
        return class_7923.field_41175.method_63535(class_2960.method_60656(name));
    }
}
