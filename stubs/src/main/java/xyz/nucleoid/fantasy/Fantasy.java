// Stand-in for Fantasy's Fantasy: opens runtime worlds on a server (one instance per server).
package xyz.nucleoid.fantasy;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class Fantasy {
    private static final Map<MinecraftServer, Fantasy> INSTANCES = new WeakHashMap<>();

    private final MinecraftServer server;
    private final Map<class_2960, RuntimeWorldHandle> handles = new HashMap<>();

    private Fantasy(MinecraftServer server) {
        this.server = server;
    }

    public static synchronized Fantasy get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, Fantasy::new);
    }

    /**
     * The open world with this id, or a newly opened one built from {@code config}: its folder
     * {@code <save>/dimensions/<ns>/<path>} is made and its saved blocks read back.
     */
    public RuntimeWorldHandle getOrOpenPersistentWorld(class_2960 id, RuntimeWorldConfig config) {
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        RuntimeWorldHandle handle = handles.get(id);
        if (handle != null && server.method_3847(key) == handle.asWorld()) return handle;
        class_3218 world = new class_3218(server, key, config.getGenerator(), config.getSeed(),
                config.getDifficulty(), config.getDimensionType());
        server.addWorld(world);
        handle = new RuntimeWorldHandle(this, world);
        handles.put(id, handle);
        return handle;
    }

    MinecraftServer server() {
        return server;
    }

    void forget(RuntimeWorldHandle handle) {
        handles.values().remove(handle);
    }
}
