// Stand-in for Minecraft's Chunk (class_2791): a marker, the stand-in has no chunks.
package net.minecraft;

public class class_2791 {
}
