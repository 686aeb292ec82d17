// Stand-in for Fantasy's VoidChunkGenerator: a generator of empty worlds (a marker, like all
// stand-in generators).
package xyz.nucleoid.fantasy.util;

import net.minecraft.class_1966;
import net.minecraft.class_2794;
import net.minecraft.server.MinecraftServer;

public class VoidChunkGenerator extends class_2794 {
    public VoidChunkGenerator(MinecraftServer server) {
        super(new class_1966("fixed minecraft:the_void"));
    }

    @Override
    public String describe() {
        return "void (biomes: " + method_12098() + ")";
    }
}
