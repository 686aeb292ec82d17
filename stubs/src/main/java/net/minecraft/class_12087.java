// Stand-in for Minecraft's permission (class_12087): something a command source may be granted.
package net.minecraft;

public interface class_12087 {
    /** The permission of having at least a given operator level. */
    record class_12089(class_12094 level) implements class_12087 {
    }
}
