// Stand-in for Minecraft's ServerCommandSource (class_2168): the console (level 4) or a player
// (level 4 when op, else 0) running commands.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;

    /** @param player the player, or null for the console */
    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer method_9211() { return server; }

    /** The player, or null for the console. */
    public class_3222 method_44023() { return player; }

    /** Feedback: printed for the console, a chat message for a player. */
    public void method_45068(class_2561 text) {
        if (player == null) server.out(text.getString());
        else player.method_64398(text);
    }

    public Permissions method_75037() {
        return new Permissions(player == null || server.isOp(player.name()) ? 4 : 0);
    }

    /** What a source may do: everything up to its operator level. */
    public record Permissions(int level) {
        public boolean hasPermission(class_12087 permission) {
            return permission instanceof class_12087.class_12089 p && level >= p.level().level();
        }
    }
}
