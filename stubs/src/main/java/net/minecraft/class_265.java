// Stand-in for Minecraft's VoxelShape (class_265): a plain box, in sixteenths of a block.
package net.minecraft;

public record class_265(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    static final class_265 FULL = new class_265(0, 0, 0, 16, 16, 16);
}
