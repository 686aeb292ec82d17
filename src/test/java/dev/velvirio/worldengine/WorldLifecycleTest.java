/*
 * Checks what a restart on the same folder restores after configs and world folders were changed
 * while the server was stopped. Each test closes the console, rewrites JSON files under
 * config/worldengine with edit or Files.writeString, then restarts and reads the status, list and
 * look output. It covers eager versus lazy loading, configs whose world folder is gone, global
 * defaults, and malformed or empty config files.
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Restarts on the same folder, with world and global configs edited while the server is down. */
class WorldLifecycleTest extends ServerTestBase {

    @Test
    void restartRestoresEagerWorldsAtOnceLazyOnesOnUseAndDropsStaleConfigs() throws Exception {
        // "eager flat 3" creates a flat world with seed 3. The stone block in lazy is there to
        // prove that its blocks survive the restart.
        run("we create eager flat 3", "we create lazy", "we create other", "we create gone", "setblock lazy 1 2 3 stone");
        console.close();
        // Turning lazyLoad off makes eager open at startup, while the other worlds stay lazy.
        edit("worlds/eager.json", "\"lazyLoad\": true", "\"lazyLoad\": false");
        // Moves lazy's spawn to x 9, which the teleport below must land on.
        edit("worlds/lazy.json", "\"spawnX\": 0.0", "\"spawnX\": 9.0");
        // The file is deleted before its folder because Files.delete refuses a directory that is
        // not empty.
        for (Path p : new Path[] {runDir.resolve("world/dimensions/worldengine/gone/blocks.dat"),
                runDir.resolve("world/dimensions/worldengine/gone")}) Files.delete(p);
        restart();
        // Only eager is open, and the count is out of 3 because gone was dropped.
        assertHas(run("we status"), "eager §a[LOADED]", "lazy §7[UNLOADED]", "other §7[UNLOADED]", "1/3 worlds loaded");
        assertLacks(run("we list"), "gone");
        // Startup removed the config of the world whose folder had been deleted.
        assertFalse(Files.exists(runDir.resolve("config/worldengine/worlds/gone.json")));
        // The "\n" after "seed: 3" makes the match exact, so a seed such as 30 would not pass.
        assertHas(run("look eager"), "generator: flat", "seed: 3\n");
        // A lazy world stays unknown to "look" until something uses it.
        assertHas(run("look lazy"), "unknown world lazy");
        run("join steve", "we tp lazy steve");
        // The teleport opened lazy and landed steve on the edited spawn x of 9.0.
        assertHas(run("show steve"), "steve in lazy at 9.0 0.0 0.0");
        assertHas(run("look lazy 1 2 3"), "minecraft:stone");
        assertHas(run("we load other", "we status"), "World 'other' loaded.", "3/3 worlds loaded");
    }

    @Test
    void globalConfigSetsCreateDefaultsAndCanTurnOffIdleUnloadAndStaggeredSaves() throws Exception {
        console.close();
        // Both default values are replaced: the generator becomes flat and the difficulty becomes
        // hard, given in lowercase.
        edit("config.json", "\"OVERWORLD\"", "\"flat\"");
        edit("config.json", "\"NORMAL\"", "\"hard\"");
        // An idle unload time of 0 switches idle unloading off.
        edit("config.json", "\"idleUnloadMinutes\": 5", "\"idleUnloadMinutes\": 0");
        edit("config.json", "\"staggerSaves\": true", "\"staggerSaves\": false");
        restart();
        run("we create plain");
        assertHas(run("look plain"), "generator: flat", "difficulty: HARD");
        // 6400 ticks is 320 seconds at 20 ticks a second, longer than the 5-minute default that
        // would otherwise unload plain.
        run("tick 6400", "save");
        String status = run("we status");
        assertHas(status, "plain §a[LOADED] | 0 players");
        // With staggered saves turned off, the save command leaves no "saved" note in the status.
        assertLacks(status, "saved");
    }

    @Test
    void aMalformedWorldConfigIsSkippedAndEmptyConfigFilesGiveDefaults() throws Exception {
        run("we create kept");
        console.close();
        // A truncated JSON object that cannot be parsed.
        Files.writeString(runDir.resolve("config/worldengine/worlds/broken.json"), "{\"name\": \"broken\",");
        for (String file : new String[] {"config.json", "portals.json", "inventory-groups.json"}) {
            Files.writeString(runDir.resolve("config/worldengine/" + file), "");
        }
        restart();
        // Broken is skipped and kept still loads, so the total is 1. The emptied portal and group
        // files read as empty lists.
        assertHas(run("we list", "we portal list", "we inventory list"), "kept §c[UNLOADED]", "Total: 1 world(s)",
                "No portals configured.", "No inventory groups configured.");
        // The emptied config.json gives the default generator and difficulty.
        assertHas(run("we create fresh", "look fresh"), "generator: noise minecraft:overworld", "difficulty: NORMAL");
    }
}
