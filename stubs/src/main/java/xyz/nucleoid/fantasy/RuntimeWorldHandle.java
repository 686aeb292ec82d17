// Stand-in for Fantasy's RuntimeWorldHandle: an opened runtime world, which can be unloaded
// (saved, players sent to the overworld spawn, dropped) or deleted (also its folder removed).
package xyz.nucleoid.fantasy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5217;
import net.minecraft.class_5454;

public final class RuntimeWorldHandle {
    private final Fantasy fantasy;
    private final class_3218 world;
    private boolean tickWhenEmpty = true;

    RuntimeWorldHandle(Fantasy fantasy, class_3218 world) {
        this.fantasy = fantasy;
        this.world = world;
    }

    public class_3218 asWorld() { return world; }

    public void setTickWhenEmpty(boolean tickWhenEmpty) { this.tickWhenEmpty = tickWhenEmpty; }

    /** Extra. */
    public boolean tickWhenEmpty() { return tickWhenEmpty; }

    /** Saves the world, sends its players to the overworld spawn and drops it from the server. */
    public void unload() {
        world.method_14176(null, true, false);
        class_3218 overworld = fantasy.server().method_30002();
        class_5217.class_12064 spawn = overworld.method_74854();
        class_2338 pos = spawn.method_74897();
        for (class_3222 player : List.copyOf(world.method_18456())) {
            player.method_61275(new class_5454(overworld,
                    new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5),
                    class_243.field_1353, spawn.comp_4916(), spawn.comp_4917(), class_5454.field_52245));
        }
        fantasy.server().removeWorld(world);
        fantasy.forget(this);
    }

    /** Unloads the world and deletes its folder. */
    public void delete() {
        unload();
        Path dir = class_3218.folder(fantasy.server(), world.method_27983());
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
