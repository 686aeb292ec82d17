// Stand-in for Minecraft's DustParticleEffect (class_2390): a coloured dust particle.
package net.minecraft;

public record class_2390(int color, float scale) implements class_2394 {
    /** "dust #E53333". */
    @Override
    public String toString() { return String.format("dust #%06X", color & 0xFFFFFF); }
}
