package dev.velvirio.worldengine.world;

import java.util.Locale;

import net.minecraft.class_1937;
import net.minecraft.class_2794;
import net.minecraft.class_2874;
import net.minecraft.class_2897;
import net.minecraft.class_3232;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_7134;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import xyz.nucleoid.fantasy.util.VoidChunkGenerator;

/**
 * All supported world generator types.
 *
 * OVERWORLD is the default (uses the server's overworld generator).
 * Each other type creates its own generator preset.
 */
public enum GeneratorType {
    OVERWORLD,
    AMPLIFIED,
    LARGE_BIOMES,
    NETHER,
    END,
    VOID,
    FLAT,
    CAVES,
    FLOATING_ISLANDS;

    /**
     * Create a chunk generator for this type, bound to the given server.
     *
     * The server is needed to access the biome source and noise settings.
     */
    @SuppressWarnings("removal")
    public class_2794 createGenerator(MinecraftServer server) {
        // OVERWORLD, NETHER and END return the generator of an already loaded world. Every other
        // type builds a new generator on each call.
        return switch (this) {
            case OVERWORLD -> {
                // Use the overworld's generator
                yield server.method_30002().method_14178().method_12129();
            }
            case AMPLIFIED -> createNoiseGenerator(server, class_5284.field_26356);
            case LARGE_BIOMES -> createNoiseGenerator(server, class_5284.field_35051);

            case NETHER -> {
                // Use the nether world's generator, falling back to the overworld's
                var nether = server.method_3847(class_1937.field_25180);
                // When the lookup yields null, the overworld generator is used instead, while
                // getDimensionType still returns the NETHER key.
                if (nether != null) {
                    yield nether.method_14178().method_12129();
                }
                yield server.method_30002().method_14178().method_12129();
            }
            case END -> {
                // Same approach with the end world
                var end = server.method_3847(class_1937.field_25181);
                if (end != null) {
                    yield end.method_14178().method_12129();
                }
                yield server.method_30002().method_14178().method_12129();
            }

            case VOID -> new VoidChunkGenerator(server);

            case FLAT -> {
                var biomeRegistry = server.method_30611().method_30530(class_7924.field_41236);
                var structSetRegistry = server.method_30611().method_30530(class_7924.field_41248);
                var placedFeatureRegistry = server.method_30611().method_30530(class_7924.field_41245);
                var flatConfig = class_3232.method_14309(biomeRegistry, structSetRegistry, placedFeatureRegistry);
                yield new class_2897(flatConfig);
            }

            case CAVES -> createNoiseGenerator(server, class_5284.field_26359);
            case FLOATING_ISLANDS -> createNoiseGenerator(server, class_5284.field_26360);
        };
    }

    /**
     * Get the dimension type key for this generator type.
     */
    public class_5321<class_2874> getDimensionType() {
        return switch (this) {
            case NETHER -> class_7134.field_37667;
            case END -> class_7134.field_37668;
            case FLOATING_ISLANDS -> class_7134.field_37668;
            // This branch covers OVERWORLD, AMPLIFIED, LARGE_BIOMES, VOID, FLAT and CAVES.
            // FLOATING_ISLANDS shares END's dimension type key.
            default -> class_7134.field_37666;
        };
    }

    /**
     * Whether this is a flat world type (should use FlatChunkGenerator).
     */
    public boolean isFlat() {
        // WorldManager also sets the runtime config's flat flag when this is true.
        return this == FLAT;
    }

    // ── Helpers ─────────────────────────────────────────────────────────

    @SuppressWarnings("removal")
    private static class_2794 createNoiseGenerator(MinecraftServer server,
                                                   class_5321<class_5284> settingsKey) {
        var settingsRegistry = server.method_30611().method_30530(class_7924.field_41243);
        var settings = settingsRegistry.method_46747(settingsKey);
        // Get the biome source from the default overworld generator
        var overworldSource = server.method_30002().method_14178().method_12129().method_12098();
        // All noise-based types share the overworld's biome source, so only the noise settings
        // differ between them.
        return new class_3754(overworldSource, settings);
    }

    /**
     * Parse a string to a GeneratorType, or null for unknown values.
     */
    public static GeneratorType fromString(String name) {
        try {
            // Matching ignores case, so "flat" gives FLAT. A null name throws
            // NullPointerException, which is not caught here.
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
