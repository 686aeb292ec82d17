// Stand-in for Minecraft's Entity (class_1297): identity, world, position and rotation.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    protected final UUID uuid;
    protected final String name;
    protected class_3218 world;
    protected double x;
    protected double y;
    protected double z;
    protected float yaw;
    protected float pitch;

    protected class_1297(UUID uuid, String name, class_3218 world) {
        this.uuid = uuid;
        this.name = name;
        this.world = world;
    }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_3218 method_51469() { return world; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    /** Squared distance from this entity's position to a point. */
    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Extra: moves the entity within its world. */
    public void setPosition(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** The block position the entity stands in. */
    public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }
}
