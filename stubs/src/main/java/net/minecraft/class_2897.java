// Stand-in for Minecraft's FlatChunkGenerator (class_2897): records its flat settings.
package net.minecraft;

public class class_2897 extends class_2794 {
    private final class_3232 config;

    public class_2897(class_3232 config) {
        super(new class_1966("fixed " + config.biome().method_40237().method_29177()));
        this.config = config;
    }

    @Override
    public String describe() { return "flat (biomes: " + method_12098() + ")"; }
}
