// Stand-in for Fabric Loader's mod discovery and entrypoint handling: reads every fabric.mod.json
// on the class path and runs its "main" and "client" entrypoints.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class ModLoader {
    private static Path runDir = Path.of("").toAbsolutePath();
    private static EnvType environment = EnvType.SERVER;
    private static boolean mainDone;
    private static boolean clientDone;

    private ModLoader() {
    }

    /**
     * Called by the stand-in server when it starts. Sets the run directory and side that
     * FabricLoader answers with; runs the "main" entrypoints on the first call in this JVM, and the
     * "client" ones on the first call with {@code client} true.
     */
    public static synchronized void initMods(Path runDir, boolean client) {
        ModLoader.runDir = runDir.toAbsolutePath();
        environment = client ? EnvType.CLIENT : EnvType.SERVER;
        if (!mainDone) {
            mainDone = true;
            for (Object o : entrypoints("main")) {
                ((ModInitializer) o).onInitialize();
            }
        }
        if (client && !clientDone) {
            clientDone = true;
            for (Object o : entrypoints("client")) {
                ((ClientModInitializer) o).onInitializeClient();
            }
        }
    }

    public static synchronized Path runDir() {
        return runDir;
    }

    public static synchronized EnvType environment() {
        return environment;
    }

    /** Every fabric.mod.json on the class path, parsed. */
    static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** A string entry, or the given key of an object entry (fabric.mod.json allows both). */
    static String name(JsonElement e, String key) {
        return e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString();
    }

    /** New instances of the classes named by every mod's entrypoints of this kind. */
    private static List<Object> entrypoints(String kind) {
        List<Object> list = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(kind)) {
                continue;
            }
            for (JsonElement e : all.getAsJsonArray(kind)) {
                try {
                    list.add(Class.forName(name(e, "value")).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot create entrypoint " + e, ex);
                }
            }
        }
        return list;
    }
}
