// Stand-in value type for the worldgen registries the mod reads but never looks into (biomes,
// placed features, structure sets): a named marker, nothing is generated.
package net.minecraft;

public final class WorldgenPart {
    private final String name;

    public WorldgenPart(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
