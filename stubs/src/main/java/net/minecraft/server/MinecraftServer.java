// Stand-in for Minecraft's MinecraftServer: the stand-in host. It runs on a run directory (save in
// <run>/world), holds the worlds, players, command dispatcher, task queue and operators, and runs
// the start / tick / stop sequences of STANDIN.md, firing the Fabric API events on the way.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.standin.ModLoader;
import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_1966;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3754;
import net.minecraft.class_5218;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7134;
import net.minecraft.class_7924;

public class MinecraftServer {
    /** Ticks between autosaves. */
    public static final int AUTOSAVE_INTERVAL = 6000;

    private final Path runDir;
    private final Path saveDir;
    private final boolean client;
    private final Consumer<String> out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Set<String> ops = new TreeSet<>();
    private class_5455 registries;
    private int ticks;
    private boolean running;

    /** Extra: a server on {@code runDir}; {@code out} receives every line it prints. */
    public MinecraftServer(Path runDir, boolean client, Consumer<String> out) {
        this.runDir = runDir.toAbsolutePath();
        this.saveDir = this.runDir.resolve("world");
        this.client = client;
        this.out = out;
    }

    /**
     * Extra: starts: registries, the three vanilla worlds (blocks read back), mods initialised,
     * CommandRegistrationCallback, SERVER_STARTED.
     */
    public void start() {
        try {
            Files.createDirectories(saveDir);
            Path opsFile = runDir.resolve("ops.txt");
            if (Files.exists(opsFile)) ops.addAll(Files.readAllLines(opsFile));
            Path seedFile = saveDir.resolve("seed.txt");
            if (!Files.exists(seedFile)) Files.writeString(seedFile, Long.toString(new Random().nextLong()));
            long seed = Long.parseLong(Files.readString(seedFile).strip());
            registries = new class_5455();
            addWorld(vanilla(class_1937.field_25179, seed, "multi_noise minecraft:overworld", class_5284.field_26355, class_7134.field_37666));
            addWorld(vanilla(class_1937.field_25180, seed, "multi_noise minecraft:nether", class_5284.field_26357, class_7134.field_37667));
            addWorld(vanilla(class_1937.field_25181, seed, "the_end", class_5284.field_26358, class_7134.field_37668));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoader.initMods(runDir, client);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registries,
                client ? class_2170.Environment.INTEGRATED : class_2170.Environment.DEDICATED);
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private class_3218 vanilla(class_5321<class_1937> key, long seed, String biomes, class_5321<class_5284> settings,
                               class_5321<class_2874> dimensionType) {
        class_2794 generator = new class_3754(new class_1966(biomes),
                registries.method_30530(class_7924.field_41243).method_46747(settings));
        return new class_3218(this, key, generator, seed, class_1267.field_5802, dimensionType);
    }

    /** Extra: stops: SERVER_STOPPING, then player data and every world saved. */
    public void stop() {
        if (!running) return;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerManager.saveAll();
        for (class_3218 world : method_3738()) world.method_14176(null, true, false);
        running = false;
    }

    /**
     * Extra: one tick: queued tasks, tick count + 1, each player touches the block it stands in,
     * END_SERVER_TICK, and the autosave every AUTOSAVE_INTERVAL ticks.
     */
    public void tick() {
        runTasks();
        ticks++;
        for (class_3222 player : playerManager.method_14571()) {
            class_3218 world = player.method_51469();
            class_2338 pos = player.method_24515();
            class_2680 state = world.method_8320(pos);
            state.method_26204().onEntityInside(state, world, pos, player);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        if (ticks % AUTOSAVE_INTERVAL == 0) method_62734();
    }

    /** The periodic autosave: every world and the online players' data. */
    public void method_62734() {
        for (class_3218 world : method_3738()) world.method_14176(null, false, false);
        playerManager.saveAll();
    }

    /** Queues a task for the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Extra: runs the queued tasks, including ones they queue. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** The loaded worlds (a copy). */
    public Iterable<class_3218> method_3738() {
        return new ArrayList<>(worlds.values());
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public String[] method_3858() {
        return playerManager.method_14571().stream().map(class_3222::name).toArray(String[]::new);
    }

    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.relative()).normalize();
    }

    public class_5455 method_30611() {
        return registries;
    }

    public int method_3780() {
        return ticks;
    }

    /** Extra: adds an opened world (Fantasy uses this). */
    public void addWorld(class_3218 world) {
        worlds.put(world.method_27983(), world);
    }

    /** Extra: drops a world (Fantasy uses this). */
    public void removeWorld(class_3218 world) {
        worlds.remove(world.method_27983(), world);
    }

    /** Extra: the command dispatcher. */
    public CommandDispatcher<class_2168> getCommandDispatcher() {
        return dispatcher;
    }

    /** Extra: the console's command source (level 4). */
    public class_2168 getCommandSource() {
        return new class_2168(this, null);
    }

    /** Extra: makes a player name an operator (kept in <run>/ops.txt). */
    public void op(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
        try {
            Files.write(runDir.resolve("ops.txt"), List.copyOf(ops));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Extra. */
    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    /** Extra: prints a line to the server's output. */
    public void out(String line) {
        out.accept(line);
    }

    /** Extra. */
    public boolean isRunning() {
        return running;
    }

    /** Extra. */
    public Path getRunDirectory() {
        return runDir;
    }
}
