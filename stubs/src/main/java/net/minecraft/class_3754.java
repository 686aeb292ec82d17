// Stand-in for Minecraft's NoiseChunkGenerator (class_3754): records biome source and settings.
package net.minecraft;

public class class_3754 extends class_2794 {
    private final class_6880<class_5284> settings;

    public class_3754(class_1966 biomeSource, class_6880<class_5284> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    public String describe() {
        return "noise " + settings.method_40237().method_29177() + " (biomes: " + method_12098() + ")";
    }
}
