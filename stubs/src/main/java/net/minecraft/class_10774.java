// Stand-in for Minecraft's EntityCollisionHandler (class_10774): unused by the stand-in, a marker.
package net.minecraft;

public interface class_10774 {
}
