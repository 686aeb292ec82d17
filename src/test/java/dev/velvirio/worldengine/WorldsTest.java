/*
 * Tests the world commands inside a single server run: create, delete, tp, list, load, unload,
 * status, idle unloading and autosave. Assertions read console output, the saved world JSON found
 * through config, and the world folders under world/dimensions/worldengine. Time passes only
 * through "tick" lines, at 20 ticks a second, as the idle figures show (100 ticks print as 5s).
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** World jobs in one server run each. */
class WorldsTest extends ServerTestBase {

    /**
     * The path of a world's saved config, whether or not the file exists.
     */
    Path config(String name) {
        return runDir.resolve("config/worldengine/worlds/" + name + ".json");
    }

    @Test
    void createOpensEachGeneratorWithTypedOrRandomSeed() throws Exception {
        // Each row holds the generator argument, the generator text that "look" should print, and
        // the expected dimension type.
        String[][] gens = {
            {"overworld", "noise minecraft:overworld", "overworld"}, {"amplified", "noise minecraft:amplified", "overworld"},
            {"large_biomes", "noise minecraft:large_biomes", "overworld"}, {"nether", "noise minecraft:nether", "the_nether"},
            {"end", "noise minecraft:end", "the_end"}, {"void", "void", "overworld"}, {"flat", "flat", "overworld"},
            {"caves", "noise minecraft:caves", "overworld"}, {"floating_islands", "noise minecraft:floating_islands", "the_end"}};
        for (int i = 0; i < gens.length; i++) {
            String name = "g" + i;
            // The seed i - 1 gives the first world -1 and the second 0, so a negative seed and
            // zero are both covered.
            assertHas(run("we create " + name + " " + gens[i][0] + " " + (i - 1)), "World '" + name + "' created!");
            // The "(" after the generator and the "\n" after the seed keep these matches exact.
            assertHas(run("look " + name), "world " + name + " (worldengine:" + name + ")", "generator: " + gens[i][1] + " (",
                    "seed: " + (i - 1) + "\n", "difficulty: NORMAL", "dimension type: minecraft:" + gens[i][2]);
            // The config stores the generator name in uppercase and the seed as a JSON number.
            assertHas(Files.readString(config(name)), "\"generator\": \"" + gens[i][0].toUpperCase() + "\"", "\"seed\": " + (i - 1));
            assertTrue(Files.isDirectory(runDir.resolve("world/dimensions/worldengine/" + name)));
        }
        // Neither world gets a seed, so each gets a random one, and the two must differ.
        run("we create r1", "we create r2 flat");
        String r1 = run("look r1"), r2 = run("look r2");
        assertHas(r1, "generator: noise minecraft:overworld");
        assertHas(r2, "generator: flat");
        // The regex cuts each look output down to its "seed: X" part.
        assertNotEquals(r1.replaceAll("(?s).*(seed: \\S+).*", "$1"), r2.replaceAll("(?s).*(seed: \\S+).*", "$1"));
        assertLacks(r1 + r2, "seed: 0\n");
    }

    @Test
    void createRefusesBadTakenAndVanillaNamesAndUnknownGenerators() {
        run("we create taken");
        // A dot in the name is refused, and so is a name of 33 characters.
        assertHas(run("we create my.world", "we create " + "x".repeat(33)),
                "Invalid name", "Invalid name. Use letters");
        // "TAKEN" is read as "taken", so names collide regardless of case.
        assertHas(run("we create TAKEN"), "World 'taken' already exists.");
        assertHas(run("we create the_nether"), "Failed to create world: Name 'the_nether' conflicts with a vanilla world");
        assertHas(run("we create fresh bogus 1"), "Unknown generator: bogus.");
        // No refused create wrote a config file.
        for (String name : new String[] {"my.world", "the_nether", "fresh"}) assertFalse(Files.exists(config(name)));
        assertHas(run("we list"), "Total: 1 world(s)");
    }

    @Test
    void deleteWarnsFirstThenConfirmRemovesWorldFolderConfigAndSendsPlayersToOverworld() {
        // Coordinates come before the target player in this form of tp.
        run("join steve", "we create doomed", "we tp doomed 3 70 3 steve");
        // Without "confirm", delete only warns and counts the players it would move.
        assertHas(run("we delete doomed"), "WARNING: This will permanently delete world 'doomed'!",
                "1 player(s) will be kicked to the overworld.", "Run /we delete doomed confirm to proceed.");
        // After the warning the world is still open and steve is still in it.
        assertHas(run("look doomed"), "players: steve");
        assertHas(run("we delete doomed confirm"), "World 'doomed' deleted.");
        // Steve lands at the overworld spawn, 0.5 64.0 0.5.
        assertHas(run("show steve"), "steve in overworld at 0.5 64.0 0.5");
        assertFalse(Files.exists(config("doomed")));
        assertFalse(Files.exists(runDir.resolve("world/dimensions/worldengine/doomed")));
        assertHas(run("look doomed"), "unknown world doomed");
        // Once the world is gone, both the plain and the confirm form report that it does not
        // exist.
        assertHas(run("we delete doomed", "we delete doomed confirm"), "World 'doomed' does not exist.");
    }

    @Test
    void tpLandsInManagedAndVanillaWorldsAndReturnsToWhereThePlayerLeft() {
        // Steve is made an operator so that he can run "we tp" himself through "as steve".
        run("join steve", "op steve", "we create lobby", "we create arena", "move steve 7 65 7");
        // When run as steve, the reply comes back as a message to him, tagged "[steve]".
        assertHas(run("as steve we tp lobby"), "[steve] [WorldEngine] steve teleported to 'lobby'.");
        // Without coordinates, a first visit lands on the world's spawn at 0.5 64.0 0.5.
        assertHas(run("show steve"), "steve in lobby at 0.5 64.0 0.5");
        // The spot where he leaves lobby, 10 70 -5, is remembered.
        run("move steve 10 70 -5");
        assertHas(run("we tp arena 1 2 3 steve"), "steve teleported to 'arena' at 1, 2, 3");
        assertHas(run("show steve"), "steve in arena at 1.0 2.0 3.0");
        run("we tp lobby steve");
        // Returning to lobby without coordinates brings him back to where he left it, not to the
        // spawn.
        assertHas(run("show steve"), "steve in lobby at 10.0 70.0 -5.0");
        run("as steve we tp the_nether");
        // Vanilla worlds are valid tp targets too, with the same spawn on a first visit.
        assertHas(run("show steve"), "steve in the_nether at 0.5 64.0 0.5");
        run("we tp the_end 5 6 7 steve");
        assertHas(run("show steve"), "steve in the_end at 5.0 6.0 7.0");
        run("we tp overworld steve");
        // He returns to 7 65 7, the spot where he left the overworld at the start.
        assertHas(run("show steve"), "steve in overworld at 7.0 65.0 7.0");
        // Steve has left the_end, so it lists no players.
        assertHas(run("look the_end"), "players: none");
    }

    @Test
    void tpRefusesUnknownWorldsUnknownPlayersAndTheConsoleWithoutAPlayer() {
        run("join steve", "we create spot");
        assertHas(run("we tp nowhere steve"), "World 'nowhere' not found.");
        // Both tp forms refuse the unknown player, and the expected text is their two messages one
        // after the other.
        assertHas(run("we tp spot bob", "we tp spot 1 2 3 bob"), "Player 'bob' not found.\n[WorldEngine] Player 'bob' not found.");
        // The console has no player of its own, so tp without a target is refused in both forms.
        assertHas(run("we tp spot", "we tp spot 1 2 3"), "This command must be run by a player or specify a target.\n"
                + "[WorldEngine] This command must be run by a player or specify a target.");
        // None of the refusals moved steve.
        assertHas(run("show steve"), "steve in overworld");
    }

    @Test
    void listLoadUnloadAndStatusFollowTheWorlds() {
        run("join steve", "we create base", "we create camp flat", "we tp base steve", "setblock base 1 2 3 stone");
        // "we list" shows a world holding players as LOADED with a count, and an empty one as
        // IDLE.
        assertHas(run("we list"), "base §a[LOADED] (1 player) - OVERWORLD, NORMAL", "camp §e[IDLE] (0 players) - FLAT, NORMAL");
        // "we status" shows the occupied world as ACTIVE and the empty one as LOADED.
        assertHas(run("we status"), "base §a[ACTIVE] | 1 player", "camp §a[LOADED] | 0 players", "2/2 worlds loaded");
        // Unloading moves the player out to the overworld spawn before the world closes.
        assertHas(run("we unload base"), "1 player(s) in this world will be kicked to the overworld.", "World 'base' unloaded.");
        assertHas(run("show steve"), "steve in overworld at 0.5 64.0 0.5");
        assertHas(run("we list"), "base §c[UNLOADED] - OVERWORLD");
        assertHas(run("we status"), "base §7[UNLOADED]", "1/2 worlds loaded");
        // An unloaded world is unknown to "look".
        assertHas(run("look base"), "unknown world base");
        assertHas(run("we unload base"), "World 'base' is not loaded.");
        assertHas(run("we load base"), "World 'base' loaded.");
        // The stone placed before the unload is read back from disk.
        assertHas(run("look base 1 2 3"), "minecraft:stone");
        assertHas(run("we load base"), "World 'base' is already loaded.");
        assertHas(run("we load nope"), "No config found for world 'nope'.");
        // Steve enters camp and leaves it again. The 100 ticks that follow are 5 seconds, so
        // camp's idle clock started when he left.
        run("we tp camp steve", "we tp base steve", "tick 100");
        assertHas(run("we status"), "camp §e[IDLE 5s] | 0 players");
    }

    @Test
    void emptyWorldUnloadsAfterIdleMinutesButNotWhileOccupied() {
        run("join steve", "we create quiet", "we create busy", "we tp busy steve", "tick 5990");
        // Busy holds steve, so it stays ACTIVE while quiet counts idle time.
        assertHas(run("we status"), "quiet §e[IDLE 4m 49s] | 0 players", "busy §a[ACTIVE]");
        run("tick 210");
        // The extra 210 ticks push quiet past the idle limit and it unloads, but busy stays open
        // because steve is in it.
        assertHas(run("we status"), "quiet §7[UNLOADED]", "busy §a[ACTIVE] | 1 player");
        run("leave steve", "tick 5990");
        // 5990 ticks is 299.5 seconds, shown as 4m 59s, counted from steve leaving.
        assertHas(run("we status"), "busy §e[IDLE 4m 59s]");
        run("tick 210");
        // Another 210 ticks passes 6000, which is 5 minutes, so busy unloads as well.
        assertHas(run("we status"), "busy §7[UNLOADED]", "0/2 worlds loaded");
    }

    @Test
    void afterARestartInTheSameProcessTheIdleClockStartsAtTheLastLeave() {
        // The restart happens in the same process, before the world is created.
        restart();
        // 3400 ticks after steve leaves is 170 seconds, which is 2m 50s. Counting from creation
        // would give 6400 ticks and the world would have unloaded.
        run("join steve", "we create brief", "tick 3000", "we tp brief steve", "we tp overworld steve", "tick 3400");
        assertHas(run("we status"), "brief §e[IDLE 2m 50s]");
    }

    @Test
    void autosaveSavesOneManagedWorldPerCallInTurn() {
        run("we create s1", "we create s2", "we create s3");
        // No world has been saved yet, so the status shows no "saved" note.
        assertLacks(run("we status"), "saved");
        String once = run("save", "we status");
        // Splitting with a limit of -1 keeps trailing empty parts, so the number of parts minus
        // one is the number of times the text occurs. Here one save call saved exactly one world.
        assertEquals(1, once.split("saved 0s ago", -1).length - 1, once);
        // 40 ticks is 2 seconds.
        run("tick 40");
        String all = run("save", "save", "we status");
        assertEquals(1, all.split("saved 2s ago", -1).length - 1, all);
        // The next two saves reach the other two worlds, so the world saved first shows 2s and the
        // other two show 0s.
        assertEquals(2, all.split("saved 0s ago", -1).length - 1, all);
    }
}
