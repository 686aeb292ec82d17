/*
 * Restarts a server whose portal and world files were changed in between, and checks that active
 * portals return, that a lazy destination world loads on arrival at its configured spawn, and that
 * a version 1 portals.json is upgraded. restartAfter closes the console before the edit, so the
 * edit lands on the files the server has already written, then starts a new console and rejoins
 * steve and alex.
 */
package dev.velvirio.worldengine;

import static dev.velvirio.worldengine.PortalTest.frame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Console;

import org.junit.jupiter.api.Test;

/** Portals across restarts: reactivation, lazy worlds, the destination's config spawn, migration. */
class PortalRestartTest extends ServerTestBase {

    /** Stops the server, lets {@code edit} change the files, and starts again. */
    void restartAfter(IORunnable edit) throws IOException {
        console.close();
        edit.run();
        // The new console writes into the same output list, so run and the assertions go on
        // working against the restarted server.
        console = new Console(runDir, false, output::add);
        run("join steve", "join alex");
    }

    interface IORunnable { void run() throws IOException; }

    @Test
    void activePortalsComeBackAfterRestartAndWhenTheirWorldLoads() throws IOException {
        run("join steve", "op steve", "join alex", "we create lobby");
        run(frame("overworld", 11, 65, 5, true, "iron_block"));
        run("use steve 11 64 5", "as steve we portal link lobby", "give alex iron_ingot", "use alex 11 64 5");
        run("we tp lobby steve", "we tp lobby alex");
        run(frame("lobby", 11, 65, 5, true, "gold_block"));
        // Now the iron frame in the overworld leads to lobby and the gold frame in lobby leads
        // back to the overworld at 7 80 7, both activated by alex.
        run("use steve 11 64 5", "as steve we portal link overworld 7 80 7", "give alex gold_ingot", "use alex 11 64 5");
        // Broken (portal off, still saved active) and mended: the blocks return only on the next load.
        run("break alex 10 66 5", "setblock lobby 10 66 5 gold_block", "we tp overworld alex", "we tp overworld steve");
        run("break alex 10 66 5", "setblock overworld 10 66 5 iron_block");
        // Mending the frame does not refill the opening; only the saved active flag brings the
        // portal blocks back on the next load.
        assertHas(run("look overworld 11 65 5"), "minecraft:air");
        Path lobbyJson = runDir.resolve("config/worldengine/worlds/lobby.json");
        // The edit can match "0.0" because an unset spawn is written as zeros; lobby gets spawn x
        // 5.5, y 70, z 0 and yaw 45.
        restartAfter(() -> Files.writeString(lobbyJson, Files.readString(lobbyJson)
                .replace("\"spawnX\": 0.0", "\"spawnX\": 5.5").replace("\"spawnY\": 0.0", "\"spawnY\": 70.0").replace("\"spawnYaw\": 0.0", "\"spawnYaw\": 45.0")));
        // After the restart the overworld portal is back, while lobby is lazy and not loaded yet,
        // so looking into it reports an unknown world.
        assertHas(run("look overworld 11 65 5", "look lobby 11 65 5"), "worldengine:worldengine_portal[axis=x]",
                "unknown world lobby");
        // Into the lazy lobby, at its configured spawn; the lobby's portal came back on load.
        run("move alex 11.5 65 5.5", "tick 31");
        assertHas(run("show alex", "look lobby 11 65 5"), "alex in lobby at 5.5 70.0 0.0 yaw 45.0",
                "worldengine:worldengine_portal[axis=x]");
        run("move alex 11.5 65 5.5", "tick 31");
        assertHas(run("show alex"), "alex in overworld at 7.0 80.0 7.0");
    }

    @Test
    void versionOnePortalsJsonIsMigrated() throws IOException {
        Path file = runDir.resolve("config/worldengine/portals.json");
        restartAfter(() -> Files.writeString(file, """
                {"configVersion": 1, "teleportDelayTicks": 40, "portals": [{"world": "minecraft:overworld",
                 "lowerCornerX": 11, "lowerCornerY": 65, "lowerCornerZ": 5, "width": 2, "height": 3, "axis": "X",
                 "destinationWorld": "the_nether", "frameBlock": "minecraft:obsidian", "active": true, "name": "old"}]}"""));
        // The version 1 portal is dropped: the file is rewritten as version 2 with an empty list,
        // keeping teleportDelayTicks.
        assertHas(run("we portal list"), "No portals configured.");
        assertHas(Files.readString(file), "\"configVersion\": 2", "\"teleportDelayTicks\": 40", "\"portals\": []");
    }
}
