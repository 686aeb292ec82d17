// Stand-in for Minecraft's ChunkGenerator (class_2794): generates nothing, only records its biome
// source and says what it is (describe()) so the host can print it.
package net.minecraft;

public abstract class class_2794 {
    private final class_1966 biomeSource;

    protected class_2794(class_1966 biomeSource) { this.biomeSource = biomeSource; }

    public class_1966 method_12098() { return biomeSource; }

    /** Extra: a one-line description for the host's "look"; subclasses say more. */
    public String describe() { return getClass().getSimpleName() + " (biomes: " + biomeSource + ")"; }
}
