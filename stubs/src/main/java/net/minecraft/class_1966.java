// Stand-in for Minecraft's BiomeSource (class_1966): a marker that only says what it is.
package net.minecraft;

public class class_1966 {
    private final String description;

    public class_1966(String description) { this.description = description; }

    @Override
    public String toString() { return description; }
}
