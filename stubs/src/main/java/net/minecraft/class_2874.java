// Stand-in for Minecraft's DimensionType (class_2874): a marker, only named through its keys.
package net.minecraft;

public final class class_2874 {
    private class_2874() {}
}
