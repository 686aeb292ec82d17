// Stand-in for Minecraft's Vec3d (class_243): a point or velocity.
package net.minecraft;

public record class_243(double x, double y, double z) {
    public static final class_243 field_1353 = new class_243(0, 0, 0);
}
