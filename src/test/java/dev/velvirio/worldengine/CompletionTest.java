/*
 * Drives the console's complete command with partial /we lines and compares the space-separated
 * suggestions it prints. In every case shown the suggestions are sorted and narrowed by the last
 * typed word, whatever its case, and they depend on the server's current worlds, portals,
 * inventory groups and players, so each test first builds that state with run.
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Tab completion of the /we tree on the console: each provider family, filtered by the typed text. */
class CompletionTest extends ServerTestBase {

    /** What the console's {@code complete} prints for a partial command. */
    private String complete(String partial) {
        return run("complete " + partial);
    }

    @Test
    void worldsCompleteAllLoadedUnloadedAndManaged() {
        // lake ends up unloaded and lobby loaded, so the load and unload arguments can tell them
        // apart.
        run("we create lobby", "we create lake", "we unload lake");
        assertEquals("lake lobby overworld the_end the_nether", complete("we tp "));
        assertEquals("lake lobby", complete("we tp L"));
        assertEquals("the_end the_nether", complete("we rules th"));
        // load offers only unloaded worlds and unload only loaded ones of the mod's own; delete
        // offers only the mod's worlds, so "o" matches nothing.
        assertEquals("lake", complete("we load "));
        assertEquals("lobby", complete("we unload "));
        assertEquals("lake lobby", complete("we delete "));
        assertEquals("", complete("we delete o"));
    }

    @Test
    void fixedListsAndRegistriesCompleteFilteredByTypedText() {
        assertEquals("amplified caves end flat floating_islands large_biomes nether overworld void",
                complete("we create x "));
        assertEquals("flat floating_islands", complete("we create x F"));
        assertEquals("keep_inventory pvp random_tick_speed", complete("we gamerule lobby "));
        assertEquals("random_tick_speed", complete("we gamerule lobby r"));
        // Registry ids complete against the full namespaced text, so "minecraft:s" narrows to
        // entity ids starting with s.
        assertEquals("minecraft:salmon minecraft:sheep minecraft:skeleton minecraft:spider minecraft:squid",
                complete("we mobs lobby deny minecraft:s"));
        assertEquals("minecraft:zombie", complete("we mobs lobby allow minecraft:z"));
        assertEquals("water_ambient water_creature", complete("we mobs lobby deny-group w"));
        assertEquals("spectator survival", complete("we gamemode lobby s"));
        assertEquals("easy", complete("we difficulty lobby e"));
        assertEquals("false true", complete("we pvp lobby "));
        assertEquals("true", complete("we pvp lobby t"));
    }

    @Test
    void portalTargetsGroupsAndPlayersComeFromTheRunningServer() {
        run("we create lobby", "we create arena", "join steve", "join stella", "join bob", "op steve",
                "fill overworld 0 64 5 3 68 5 iron_block", "fill overworld 1 65 5 2 67 5 air",
                "use steve 1 64 5", "as steve we portal name gate");
        // The link argument offers world names and portal names together, so gate appears among
        // the worlds.
        assertEquals("arena gate lobby overworld the_end the_nether", complete("we portal link "));
        assertEquals("gate", complete("we portal link g"));

        run("we inventory survival add lobby", "we inventory survival add arena", "we inventory creative add the_end");
        assertEquals("creative list survival", complete("we inventory "));
        assertEquals("survival", complete("we inventory su"));
        // remove offers only the worlds already in that group.
        assertEquals("arena lobby", complete("we inventory survival remove "));
        assertEquals("the_end", complete("we inventory creative remove t"));

        assertEquals("stella steve", complete("we tp lobby st"));
        // After x y z coordinates, the next argument completes player names.
        assertEquals("bob", complete("we tp lobby 1 2 3 b"));
    }
}
