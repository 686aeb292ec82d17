// Stand-in for Minecraft's SoundEvents (class_3417): the two sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    /** Portal warm-up. */
    public static final class_3414 field_14802 = new class_3414(class_2960.method_60656("block.portal.trigger"));
    /** Teleport. */
    public static final class_3414 field_14879 = new class_3414(class_2960.method_60656("block.portal.travel"));
}
