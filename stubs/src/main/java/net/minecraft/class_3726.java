// Stand-in for Minecraft's ShapeContext (class_3726): unused by the stand-in, a marker.
package net.minecraft;

public interface class_3726 {
}
