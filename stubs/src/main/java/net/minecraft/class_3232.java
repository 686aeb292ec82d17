// Stand-in for Minecraft's FlatChunkGeneratorConfig (class_3232): the default flat preset, which
// here only records its biome (minecraft:plains when the biome registry has it, else its first).
package net.minecraft;

public final class class_3232 {
    private final class_6880<WorldgenPart> biome;

    private class_3232(class_6880<WorldgenPart> biome) { this.biome = biome; }

    /** The default flat settings from the biome, structure set and placed feature registries. */
    public static class_3232 method_14309(class_2378<WorldgenPart> biomes, class_2378<WorldgenPart> structureSets,
                                          class_2378<WorldgenPart> placedFeatures) {
        class_5321<WorldgenPart> plains = class_5321.method_29179(class_7924.field_41236, class_2960.method_60656("plains"));
        return new class_3232(biomes.method_63535(plains.method_29177()) != null
                ? biomes.method_46747(plains)
                : biomes.method_42017().findFirst().orElseThrow());
    }

    public class_6880<WorldgenPart> biome() { return biome; }
}
