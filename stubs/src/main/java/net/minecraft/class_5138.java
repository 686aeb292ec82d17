// Stand-in for Minecraft's StructureAccessor (class_5138): a marker, there are no structures.
package net.minecraft;

public final class class_5138 {
}
