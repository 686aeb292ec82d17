// Stand-in for Minecraft's PlayerManager (class_3324): the online players, and joining, leaving and
// respawning for the host. Player data is kept in <save>/playerdata/<uuid>.dat.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** The online player with this name (ignoring case), or null. */
    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** The online players (a copy). */
    public List<class_3222> method_14571() {
        return List.copyOf(players);
    }

    /** Extra: the offline-mode uuid of a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Extra: connects a player. A returning name gets its saved state back, and its position if
     * its world is loaded; others start at the overworld spawn. JOIN fires once it is in its world.
     */
    public class_3222 join(String name) {
        if (method_14566(name) != null) throw new IllegalStateException(name + " is already online");
        UUID uuid = offlineUuid(name);
        class_3218 overworld = server.method_30002();
        class_3222 player = new class_3222(server, uuid, name, overworld);
        placeAtSpawn(player, overworld);
        Path file = dataFile(uuid);
        if (Files.exists(file)) {
            try {
                class_2487 nbt = class_2507.method_30613(file, class_2505.method_53898());
                player.readData(nbt);
                class_3218 world = nbt.contains("World") ? server.method_3847(class_5321.method_29179(
                        class_7924.field_41223, class_2960.method_60654(nbt.getString("World")))) : null;
                if (world != null) {
                    player.world = world;
                    player.setPosition(nbt.getDouble("X"), nbt.getDouble("Y"), nbt.getDouble("Z"),
                            nbt.getFloat("Yaw"), nbt.getFloat("Pitch"));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        player.connection = new class_3244(player);
        player.world.players.add(player);
        players.add(player);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    /** Extra: disconnects a player: DISCONNECT (still in its world), save, then removal. */
    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        save(player);
        player.world.players.remove(player);
        players.remove(player);
    }

    /**
     * Extra: replaces a player by a new object at {@code world}'s spawn, then fires AFTER_RESPAWN.
     * Alive (e.g. leaving the end) keeps everything; after a death only the ender chest and game
     * mode stay, plus inventory and xp when the old world's keep_inventory rule is on.
     */
    @SuppressWarnings("unchecked")
    public class_3222 respawn(class_3222 old, class_3218 world, boolean alive) {
        class_2487 data = old.writeData();
        if (!alive) {
            class_12279<Boolean> keep = (class_12279<Boolean>) class_7923.field_64251.method_63535(class_2960.method_60656("keep_inventory"));
            for (String key : List.of("Health", "Hunger", "Effects")) data.remove(key);
            if (!Boolean.TRUE.equals(old.method_51469().method_64395().get(keep))) {
                for (String key : List.of("Inventory", "Equipment", "XpLevel", "XpTotal", "XpProgress")) data.remove(key);
            }
        }
        class_3222 fresh = new class_3222(server, old.method_5667(), old.name(), world);
        fresh.readData(data);
        placeAtSpawn(fresh, world);
        old.world.players.remove(old);
        fresh.connection = old.connection;
        fresh.connection.field_14140 = fresh;
        world.players.add(fresh);
        players.set(players.indexOf(old), fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }

    /** Extra: saves every online player's data. */
    public void saveAll() {
        for (class_3222 p : players) save(p);
    }

    private void save(class_3222 player) {
        class_2487 nbt = player.writeData();
        nbt.putString("World", player.world.method_27983().method_29177().toString());
        nbt.putDouble("X", player.x);
        nbt.putDouble("Y", player.y);
        nbt.putDouble("Z", player.z);
        nbt.putFloat("Yaw", player.yaw);
        nbt.putFloat("Pitch", player.pitch);
        try {
            Path file = dataFile(player.method_5667());
            Files.createDirectories(file.getParent());
            class_2507.method_30614(nbt, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path dataFile(UUID uuid) {
        return server.method_27050(class_5218.field_24188).resolve("playerdata").resolve(uuid + ".dat");
    }

    private static void placeAtSpawn(class_3222 player, class_3218 world) {
        class_5217.class_12064 spawn = world.method_74854();
        class_2338 pos = spawn.method_74897();
        player.world = world;
        player.setPosition(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
                spawn.comp_4916(), spawn.comp_4917());
    }
}
