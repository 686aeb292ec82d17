// Stand-in for Minecraft's TeleportTarget (class_5454): where a teleport goes, and a step run
// after arriving.
package net.minecraft;

public record class_5454(class_3218 comp_2820, class_243 pos, class_243 velocity, float yaw, float pitch,
                         After after) {
    /** Does nothing after arriving. */
    public static final After field_52245 = entity -> {};

    /** Run on the entity once it has arrived. */
    @FunctionalInterface
    public interface After {
        void onTransition(class_1297 entity);
    }
}
