// Stand-in for Minecraft's ServerWorld (class_3218): a world of the stand-in server with its
// generator (a marker), seed, difficulty, dimension type, players, game rules and block storage,
// saved to <save>/dimensions/<ns>/<path>/blocks.dat. It also records the particles it was asked
// to spawn and the mobs natural spawning counted, for the console to print.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final ChunkManager chunkManager;
    private final long seed;
    private final class_1267 difficulty;
    private final class_5321<class_2874> dimensionType;
    private final Path dir;
    final List<class_3222> players = new ArrayList<>();
    private final class_7699 features = new class_7699();
    private final class_1928 gameRules = new class_1928(features, class_12280.defaults());
    private final Map<String, Integer> particles = new LinkedHashMap<>();
    private final Map<class_1299<?>, Integer> spawned = new LinkedHashMap<>();
    /** Saved block lines not parsed yet ("x y z state"), or null. */
    private List<String> savedBlocks;

    /** Opens a world: makes its folder and reads back its saved blocks (parsed on first use). */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2794 generator, long seed,
                      class_1267 difficulty, class_5321<class_2874> dimensionType) {
        super(key, seed);
        this.server = server;
        this.chunkManager = new ChunkManager(generator);
        this.seed = seed;
        this.difficulty = difficulty;
        this.dimensionType = dimensionType;
        this.dir = folder(server, key);
        try {
            Files.createDirectories(dir);
            Path file = dir.resolve("blocks.dat");
            if (Files.exists(file)) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        new GZIPInputStream(Files.newInputStream(file)), StandardCharsets.UTF_8))) {
                    savedBlocks = in.lines().toList();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Parses the saved blocks on first use, not at open: the vanilla worlds open before the mods
     * have registered their blocks. Blocks no longer registered are dropped.
     */
    @Override
    void loadBlocks() {
        if (savedBlocks == null) return;
        List<String> lines = savedBlocks;
        savedBlocks = null;
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            try {
                blocks.put(new class_2338(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])),
                        class_2680.parse(p[3]));
            } catch (IllegalArgumentException e) {
                // An unknown block (its mod is gone) or a bad line: the position stays air.
            }
        }
    }

    /** Extra: {@code <save>/dimensions/<ns>/<path>}. */
    public static Path folder(MinecraftServer server, class_5321<class_1937> key) {
        class_2960 id = key.method_29177();
        return server.method_27050(class_5218.field_24188).resolve("dimensions")
                .resolve(id.method_12836()).resolve(id.method_12832());
    }

    /** Extra. */
    public MinecraftServer getServer() { return server; }

    /** Extra. */
    public long getSeed() { return seed; }

    /** Extra. */
    public class_1267 getDifficulty() { return difficulty; }

    /** Extra. */
    public class_5321<class_2874> getDimensionType() { return dimensionType; }

    /** The players in this world (a live, read-only view). */
    public List<class_3222> method_18456() {
        return Collections.unmodifiableList(players);
    }

    public ChunkManager method_14178() {
        return chunkManager;
    }

    /** Saves the blocks to the world's folder, unless saving is disabled. */
    public void method_14176(Object progress, boolean flush, boolean savingDisabled) {
        if (savingDisabled) return;
        loadBlocks();
        try {
            Files.createDirectories(dir);
            try (Writer out = new OutputStreamWriter(new GZIPOutputStream(
                    Files.newOutputStream(dir.resolve("blocks.dat"))), StandardCharsets.UTF_8)) {
                for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
                    class_2338 p = e.getKey();
                    out.write(p.method_10263() + " " + p.method_10264() + " " + p.method_10260() + " " + e.getValue() + "\n");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The world's game rules (a mixin may replace the returned value). */
    public class_1928 method_64395() {
        return gameRules;
    }

    public class_7699 method_45162() {
        return features;
    }

    /** The spawn point: block 0 64 0, facing yaw 0, pitch 0. */
    public class_5217.class_12064 method_74854() {
        return new class_5217.class_12064(new class_2338(0, 64, 0), 0.0F, 0.0F);
    }

    /** Records {@code count} particles; nothing is shown. Returns how many were recorded. */
    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles.merge(String.valueOf(particle), count, Integer::sum);
        return count;
    }

    /** Extra: the particles recorded since the last call (description to total count), cleared. */
    public Map<String, Integer> takeParticles() {
        Map<String, Integer> result = new LinkedHashMap<>(particles);
        particles.clear();
        return result;
    }

    /** Extra: natural spawning counts one mob of {@code type}. */
    public void recordSpawn(class_1299<?> type) {
        spawned.merge(type, 1, Integer::sum);
    }

    /** Extra: the mobs counted since the last call (type to count), cleared. */
    public Map<class_1299<?>, Integer> takeSpawned() {
        Map<class_1299<?>, Integer> result = new LinkedHashMap<>(spawned);
        spawned.clear();
        return result;
    }

    /** The world's chunk manager: here it only holds the generator. */
    public static final class ChunkManager {
        private final class_2794 generator;

        ChunkManager(class_2794 generator) { this.generator = generator; }

        public class_2794 method_12129() { return generator; }
    }
}
