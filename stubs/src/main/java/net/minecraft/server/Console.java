// Stand-in console of the stand-in host: starts a server on a run directory and runs one line at
// a time (the verbs of STANDIN.md's console table, else a command run by the console), printing
// to the given output. Queued server tasks run after each line.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Consumer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_12279;
import net.minecraft.class_1948;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

public final class Console implements AutoCloseable {
    private final MinecraftServer server;
    private final Consumer<String> out;

    /** Starts a server on {@code runDir}; {@code client} makes it the client environment. */
    public Console(Path runDir, boolean client, Consumer<String> out) {
        this.out = out;
        this.server = new MinecraftServer(runDir, client, out);
        server.start();
        server.runTasks();
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs one line; false once the server has stopped. */
    public boolean run(String line) {
        if (!server.isRunning()) return false;
        String text = line.stripLeading();
        int space = text.indexOf(' ');
        String verb = space < 0 ? text : text.substring(0, space);
        String rest = space < 0 ? "" : text.substring(space + 1);
        String[] a = rest.isBlank() ? new String[0] : rest.strip().split("\\s+");
        try {
            switch (verb) {
                case "" -> { }
                case "join" -> server.method_3760().join(need(a, 1, "join P")[0]);
                case "leave" -> server.method_3760().leave(player(need(a, 1, "leave P")[0]));
                case "op" -> server.op(need(a, 1, "op P")[0]);
                // The player respawns at once with no damage, death or drops first, unlike
                // vanilla, where a player dies and respawns only when asked to.
                case "kill" -> server.method_3760().respawn(player(need(a, 1, "kill P")[0]), server.method_30002(), false);
                case "as" -> command(player(need(a, 2, "as P command")[0]).method_64396(), rest.strip().substring(a[0].length()).strip());
                case "give" -> give(need(a, 2, "give P item [n]"));
                case "move" -> {
                    class_3222 p = player(need(a, 4, "move P x y z")[0]);
                    p.setPosition(num(a[1]), num(a[2]), num(a[3]), p.method_36454(), p.method_36455());
                }
                case "setblock" -> world(need(a, 5, "setblock W x y z block")[0]).method_8501(pos(a, 1), class_2680.parse(a[4]));
                case "fill" -> fill(need(a, 8, "fill W x1 y1 z1 x2 y2 z2 block"));
                // This only fires UseBlockCallback and prints its result, whereas in vanilla a
                // passing result goes on to the block's own use action, which never happens here.
                case "use" -> {
                    class_3222 p = player(need(a, 4, "use P x y z")[0]);
                    out.accept(String.valueOf(UseBlockCallback.EVENT.invoker().interact(
                            p, p.method_51469(), class_1268.field_5808, new class_3965(pos(a, 1)))));
                }
                // Unlike the real break flow of Fabric API, PlayerBlockBreakEvents.BEFORE is never
                // fired, so nothing can cancel the break, no items drop, and AFTER gets a null
                // block entity.
                case "break" -> {
                    class_3222 p = player(need(a, 4, "break P x y z")[0]);
                    class_3218 world = p.method_51469();
                    class_2338 pos = pos(a, 1);
                    class_2680 state = world.method_8320(pos);
                    world.method_8501(pos, class_2246.field_10124.method_9564());
                    PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, p, pos, state, null);
                }
                case "tick" -> tick(a.length > 0 ? Integer.parseInt(a[0]) : 1);
                case "save" -> server.method_62734();
                case "spawn" -> spawn(world(need(a, 1, "spawn W")[0]));
                case "look" -> look(need(a, 1, "look W [x y z]"));
                case "show" -> show(player(need(a, 1, "show P")[0]));
                case "gamerule" -> {
                    class_3218 world = world(need(a, 2, "gamerule W rule")[0]);
                    class_12279<?> rule = class_7923.field_64251.method_63535(class_2960.method_60654(a[1]));
                    if (rule == null) throw new IllegalArgumentException("unknown game rule " + a[1]);
                    out.accept(String.valueOf(world.method_64395().get(rule)));
                }
                case "complete" -> complete(rest);
                case "stop" -> server.stop();
                default -> command(server.getCommandSource(), text.strip());
            }
        } catch (RuntimeException e) {
            out.accept(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        if (server.isRunning()) server.runTasks();
        return server.isRunning();
    }

    /** Stops the server if it is still running. */
    @Override
    public void close() {
        server.stop();
    }

    private void command(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            server.getCommandDispatcher().execute(line, source);
        } catch (CommandSyntaxException e) {
            out.accept(e.getMessage());
        }
    }

    /**
     * The whole stack goes into an empty main hand, or else into the first empty inventory slot,
     * never merging with equal stacks, and a full inventory throws, whereas vanilla /give merges
     * stacks and drops what does not fit.
     */
    private void give(String[] a) {
        class_3222 p = player(a[0]);
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(a[1]));
        if (item == null) throw new IllegalArgumentException("unknown item " + a[1]);
        class_1799 stack = new class_1799(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
        if (p.method_6118(class_1304.field_6173).method_7960()) {
            p.method_5673(class_1304.field_6173, stack);
            return;
        }
        class_3222.Inventory inv = p.method_31548();
        for (int i = 0; i < inv.size(); i++) {
            if (inv.get(i).method_7960()) {
                inv.set(i, stack);
                return;
            }
        }
        throw new IllegalStateException("inventory of " + a[0] + " is full");
    }

    private void fill(String[] a) {
        class_3218 world = world(a[0]);
        class_2338 from = pos(a, 1), to = pos(a, 4);
        class_2680 state = class_2680.parse(a[7]);
        for (int x = Math.min(from.method_10263(), to.method_10263()); x <= Math.max(from.method_10263(), to.method_10263()); x++) {
            for (int y = Math.min(from.method_10264(), to.method_10264()); y <= Math.max(from.method_10264(), to.method_10264()); y++) {
                for (int z = Math.min(from.method_10260(), to.method_10260()); z <= Math.max(from.method_10260(), to.method_10260()); z++) {
                    world.method_8501(new class_2338(x, y, z), state);
                }
            }
        }
    }

    /** Runs ticks, then prints the particles each world spawned meanwhile: "particles W desc: count". */
    private void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
        for (class_3218 world : server.method_3738()) {
            for (Map.Entry<String, Integer> e : world.takeParticles().entrySet()) {
                out.accept("particles " + name(world) + " " + e.getKey() + ": " + e.getValue());
            }
        }
    }

    /** One natural-spawn pass over every group at the world spawn: "spawned in W: ids" or "nothing". */
    private void spawn(class_3218 world) {
        world.takeSpawned();
        class_2338 at = world.method_74854().method_74897();
        for (class_1311 group : class_1311.values()) {
            class_1948.method_24930(group, world, new class_2791(), at, null, null);
        }
        StringJoiner spawned = new StringJoiner(", ");
        for (Map.Entry<class_1299<?>, Integer> e : world.takeSpawned().entrySet()) {
            spawned.add(e.getKey() + (e.getValue() > 1 ? " x" + e.getValue() : ""));
        }
        out.accept("spawned in " + name(world) + ": " + (spawned.length() == 0 ? "nothing" : spawned));
    }

    private void look(String[] a) {
        class_3218 world = world(a[0]);
        if (a.length >= 4) {
            out.accept(String.valueOf(world.method_8320(pos(a, 1))));
            return;
        }
        out.accept("world " + name(world) + " (" + world.method_27983().method_29177() + ")");
        out.accept("generator: " + world.method_14178().method_12129().describe());
        out.accept("seed: " + world.getSeed());
        out.accept("difficulty: " + world.getDifficulty().name());
        out.accept("dimension type: " + world.getDimensionType().method_29177());
        out.accept("players: " + list(world.method_18456().stream().map(class_3222::name).toList()));
    }

    private void show(class_3222 p) {
        out.accept(p.name() + " in " + name(p.method_51469()) + " at " + p.method_23317() + " " + p.method_23318()
                + " " + p.method_23321() + " yaw " + p.method_36454() + " pitch " + p.method_36455());
        out.accept("game mode: " + p.field_13974.method_14257().method_8381());
        out.accept("health: " + p.method_6032() + ", food: " + p.method_7344().foodLevel()
                + ", saturation: " + p.method_7344().saturation());
        out.accept("xp: level " + p.field_7520 + ", total " + p.field_7495 + ", progress " + p.field_7510);
        out.accept("items (selected " + p.method_31548().selected() + "): " + slots(p.method_31548()));
        List<String> armour = new ArrayList<>();
        for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                class_1304.field_6166, class_1304.field_6171}) {
            class_1799 stack = p.method_6118(slot);
            if (!stack.method_7960()) armour.add(slotName(slot) + " " + stack);
        }
        out.accept("armour: " + list(armour));
        out.accept("ender chest: " + slots(p.method_7274()));
        out.accept("effects: " + list(p.method_6026().stream().map(String::valueOf).toList()));
    }

    private void complete(String partial) {
        String line = partial.startsWith("/") ? partial.substring(1) : partial;
        var parse = server.getCommandDispatcher().parse(line, server.getCommandSource());
        List<String> texts = server.getCommandDispatcher().getCompletionSuggestions(parse).join()
                .getList().stream().map(Suggestion::getText).toList();
        out.accept(String.join(" ", texts));
    }

    private static String slotName(class_1304 slot) {
        return switch (slot) {
            case field_6169 -> "head";
            case field_6174 -> "chest";
            case field_6172 -> "legs";
            case field_6166 -> "feet";
            case field_6171 -> "offhand";
            case field_6173 -> "mainhand";
        };
    }

    private static String slots(class_3222.Slots slots) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).method_7960()) items.add(i + ": " + slots.get(i));
        }
        return list(items);
    }

    private static String list(List<String> items) {
        return items.isEmpty() ? "none" : String.join(", ", items);
    }

    /** A world's config name: the path for minecraft and worldengine worlds, else ns_path. */
    static String name(class_3218 world) {
        class_2960 id = world.method_27983().method_29177();
        String ns = id.method_12836();
        return ns.equals("minecraft") || ns.equals("worldengine") ? id.method_12832() : ns + "_" + id.method_12832();
    }

    private class_3218 world(String name) {
        for (class_3218 world : server.method_3738()) if (name(world).equals(name)) return world;
        throw new IllegalArgumentException("unknown world " + name);
    }

    private class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("unknown player " + name);
        return p;
    }

    private static String[] need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
        return a;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static class_2338 pos(String[] a, int from) {
        return class_2338.ofFloored(num(a[from]), num(a[from + 1]), num(a[from + 2]));
    }
}
