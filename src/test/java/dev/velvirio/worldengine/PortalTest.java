/*
 * Plays out ore-block portals through console lines: use clicks a block, fill and setblock place
 * blocks, tick advances time, and the printed output and portals.json are checked for selection,
 * activation, count-down, arrival and links. Each test starts from players(), which joins steve as
 * an operator and alex, creates lobby and builds the two frames of the class comment.
 */
package dev.velvirio.worldengine;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Ore-block portals: steve (operator, empty hand) selects and configures frames, alex activates
 * and travels. "iron" is a 2x3 opening along X at 11 65 5 (frame 10..13 x 64..68, z 5),
 * "diamond" one along Z at 20 65 11 (frame z 10..13, x 20); both are clicked on their bottom row.
 */
class PortalTest extends ServerTestBase {

    /** Lines building a frame of {@code block} around a 2x3 opening with lower corner x y z. */
    static String[] frame(String w, int x, int y, int z, boolean alongX, String block) {
        // dx and dz step along the opening's width: along X, x grows by 1 and z stays fixed.
        int dx = alongX ? 1 : 0, dz = alongX ? 0 : 1;
        return new String[] {
            "fill " + w + " " + (x - dx) + " " + (y - 1) + " " + (z - dz) + " " + (x + 2 * dx) + " " + (y + 3) + " " + (z + 2 * dz) + " " + block,
            "fill " + w + " " + x + " " + y + " " + z + " " + (x + dx) + " " + (y + 2) + " " + (z + dz) + " air"};
    }

    @BeforeEach
    void players() {
        run("join steve", "op steve", "join alex", "we create lobby");
        run(frame("overworld", 11, 65, 5, true, "iron_block"));
        run(frame("overworld", 20, 65, 11, false, "diamond_block"));
    }

    @Test
    void operatorSelectsCompleteOreFramesAlongEitherAxis() {
        // The click goes on the frame's bottom row, one below the opening's lower corner; the
        // interaction result (SUCCESS, PASS, FAIL) is printed as well.
        assertHas(run("use steve 11 64 5"), "Portal selected (minecraft:iron_block)", "SUCCESS");
        assertHas(run("use steve 20 64 11"), "Portal selected (minecraft:diamond_block)", "SUCCESS");
        // A non-operator, a mixed frame and a broken frame get nothing.
        assertLacks(run("use alex 11 64 5"), "Portal selected");
        run(frame("overworld", 31, 65, 5, true, "gold_block"));
        // One iron block in the gold frame makes it mixed, so the click passes without a
        // selection.
        assertHas(run("setblock overworld 33 66 5 iron_block", "use steve 31 64 5"), "PASS");
        run(frame("overworld", 41, 65, 5, true, "emerald_block"));
        assertHas(run("setblock overworld 42 68 5 air", "use steve 41 64 5"), "PASS");
        // Openings: 1 wide is too narrow; the outer frame may reach maxPortalSize (23), not more.
        run("fill overworld 50 64 5 52 68 5 lapis_block", "fill overworld 51 65 5 51 67 5 air");
        assertHas(run("use steve 51 64 5"), "PASS");
        run("fill overworld 60 64 5 82 68 5 lapis_block", "fill overworld 61 65 5 81 67 5 air");
        assertHas(run("use steve 61 64 5"), "Portal selected (minecraft:lapis_block)");
        run("fill overworld 90 64 5 113 68 5 lapis_block", "fill overworld 91 65 5 112 67 5 air");
        assertHas(run("use steve 91 64 5"), "PASS");
    }

    @Test
    void commandsNameLinkInfoListAndClear() {
        run("use steve 11 64 5");
        assertHas(run("as steve we portal name alpha"), "Portal named 'alpha'.");
        // Position is the opening's lower corner, while Size counts the outer frame, 4x5 around a
        // 2x3 opening.
        assertHas(run("as steve we portal info"), "Name: alpha", "World: overworld", "Position: 11, 65, 5",
                "Size: 4x5", "Frame type: minecraft:iron_block", "Status: INACTIVE", "Link: Not linked");
        assertHas(run("as steve we portal link lobby"), "Portal linked to 'lobby'.");
        run("use steve 20 64 11");
        assertHas(run("as steve we portal link the_end 100 70 -20"),
                "Portal linked to 'the_end' at 100.0, 70.0, -20.0.");
        // Clicking an already linked portal also reports where it leads.
        assertHas(run("use steve 20 64 11", "as steve we portal info"),
                "already linked to 'the_end'", "Link:  → the_end (one-way)", "Destination: 100.0, 70.0, -20.0");
        assertHas(run("we portal list"), "\"alpha\" overworld §7[INACTIVE] → lobby at 11,65,5 (4x5)",
                "overworld §7[INACTIVE] → the_end at 20,65,11 (4x5)", "Total: 2 portal(s)");
        // Clearing a world with no portals leaves both portals in place.
        assertHas(run("give alex iron_ingot", "use alex 11 64 5", "we portal clear lobby", "we portal list"),
                "Cleared all portals in 'lobby'.", "Total: 2 portal(s)");
        assertHas(read("config/worldengine/portals.json"), "\"name\": \"alpha\"", "\"active\": true",
                "\"destinationWorld\": \"lobby\"", "\"axis\": \"Z\"", "\"destinationX\": 100.0");
        // Clearing the overworld removes its portals and turns the active alpha's opening back to
        // air.
        assertHas(run("we portal clear overworld", "we portal list", "look overworld 11 65 5"),
                "Cleared all portals in 'overworld'.", "No portals configured.", "minecraft:air");
        run("use steve 11 64 5", "as steve we portal link lobby");
        assertHas(run("we portal clear", "we portal list"), "Cleared all portals.", "No portals configured.");
        assertHas(read("config/worldengine/portals.json"), "\"portals\": []");
    }

    @Test
    void refusalsAndSelectionTimeout() {
        // From the console, every command that needs a selected portal is refused as needing a
        // player.
        for (String c : new String[] {"name x", "link lobby", "link lobby 1 2 3", "unlink", "info"}) {
            assertHas(run("we portal " + c), "This command must be run by a player.");
        }
        for (String c : new String[] {"name x", "link lobby", "link lobby 1 2 3", "unlink"}) {
            assertHas(run("as steve we portal " + c), "[steve] [WorldEngine] No portal selected.");
        }
        run("use steve 11 64 5", "as steve we portal name alpha", "use steve 20 64 11");
        assertHas(run("as steve we portal name alpha"), "A portal named 'alpha' already exists.");
        // The selection is now the unnamed diamond frame, and linking to another portal by name
        // needs the selected portal to have a name.
        assertHas(run("as steve we portal link alpha"), "Name your portal first");
        assertHas(run("we portal list"), "\"alpha\" overworld §7[INACTIVE] (unlinked)");
        assertLacks(run("we portal list"), "↔");
        // A selection lasts 600 ticks.
        run("use steve 20 64 11", "tick 601");
        assertHas(run("as steve we portal link lobby"), "No portal selected.");
    }

    @Test
    void activationFillsTheOpeningAndSpendsOneItem() {
        run("give alex iron_ingot 3");
        assertHas(run("use alex 11 64 5"), "This portal is not linked. An OP must right-click", "FAIL");
        run("use steve 11 64 5", "as steve we portal link lobby", "use steve 20 64 11", "as steve we portal link lobby");
        // alex's iron ingots do not activate the diamond frame.
        assertHas(run("use alex 20 64 11"), "PASS");
        // Activation fills the opening with portal blocks and takes one of alex's 3 ingots,
        // leaving 2.
        assertHas(run("use alex 11 64 5", "look overworld 12 67 5", "show alex"), "[alex] [WorldEngine] Portal activated!",
                "SUCCESS", "worldengine:worldengine_portal[axis=x]", "0: 2 minecraft:iron_ingot");
        // Already active: success, but no message and no item.
        assertLacks(run("use alex 11 64 5", "show alex"), "activated", "0: 1 minecraft:iron_ingot");
        assertHas(run("we portal list"), "overworld §a[ACTIVE] → lobby at 11,65,5");
        // In creative mode the diamond frame activates and steve keeps his diamond.
        run("we gamemode overworld creative", "give steve diamond");
        assertHas(run("use steve 20 64 11", "look overworld 20 67 12", "show steve"), "Portal activated!",
                "worldengine:worldengine_portal[axis=z]", "0: 1 minecraft:diamond");
    }

    @Test
    void travelCountsDownAndArrivesAtTheDestination() {
        run("use steve 11 64 5", "as steve we portal link the_end 7 80 -7", "give alex iron_ingot", "use alex 11 64 5");
        assertHas(run("move alex 11.5 65 5.5", "tick 5"), "[alex] sound minecraft:block.portal.trigger",
                "[alex] [WorldEngine] Teleporting in 2s...", "particles overworld dust #B2B2B2: 16");
        // Stepping out cancels the count-down; stepping back in starts it again.
        assertHas(run("move alex 11.5 65 8.5", "tick 40"), "[alex] [WorldEngine] Teleport cancelled.");
        assertHas(run("move alex 11.5 65 5.5", "tick 1"), "Teleporting in 2s...");
        // A count-down started with tick 1 is still in the overworld after 30 ticks and arrives on
        // the 31st, which is why the other travel steps use tick 31.
        String out = run("tick 29", "show alex");
        assertHas(out, "Teleporting in 1s...", "alex in overworld");
        assertLacks(out, "travel");
        assertHas(run("tick 1", "show alex"), "[alex] sound minecraft:block.portal.travel", "alex in the_end at 7.0 80.0 -7.0");
        // Nobody near: no particles.
        assertLacks(run("move steve 200 64 0", "tick 5"), "particles");
        // Without coordinates: the world's spawn; a missing world is reported.
        run("use steve 20 64 11", "as steve we portal link lobby", "give alex diamond", "we tp overworld alex",
                "use alex 20 64 11", "move alex 20.5 65 11.5", "tick 31");
        assertHas(run("show alex"), "alex in lobby at 0.5 64.0 0.5");
        run("we tp overworld alex", "use steve 20 64 11", "as steve we portal link nowhere", "move alex 20.5 65 11.5");
        // Linking to a world that does not exist is accepted; the failure only shows on travel,
        // and alex stays where he was.
        assertHas(run("tick 31", "show alex"), "Destination world 'nowhere' not found.", "alex in overworld");
    }

    @Test
    void twoWayLinkLeadsBesideThePartnerAndUnlinkFallsBack() {
        run("use steve 11 64 5", "as steve we portal name alpha", "as steve we portal link lobby");
        run("use steve 20 64 11", "as steve we portal name beta");
        assertHas(run("as steve we portal link alpha"), "Portals 'beta' and 'alpha' linked bidirectionally.");
        assertHas(run("we portal list"), "\"alpha\" overworld §7[INACTIVE] ↔ \"beta\"", "\"beta\" overworld §7[INACTIVE] ↔ \"alpha\"");
        run("give alex iron_ingot", "use alex 11 64 5", "give steve diamond", "use steve 20 64 11");
        run("move alex 11.5 65 5.5", "move steve 20.5 65 11.5", "tick 31");
        // Each traveller lands just beside the partner's opening, not inside it, with a yaw that
        // differs between the X and Z frames.
        assertHas(run("show alex", "show steve"), "alex in overworld at 19.5 65.0 12.0 yaw 90.0",
                "steve in overworld at 12.0 65.0 4.5 yaw 180.0");
        // Unlinking beta removes it, leaving 1 portal, and alpha falls back to a one-way link to
        // the overworld, whose spawn is where alex then lands.
        assertHas(run("use steve 20 64 11", "as steve we portal unlink", "we portal list", "look overworld 20 65 11"),
                "Partner portal 'alpha' reverted to one-way.", "Portal unlinked.",
                "\"alpha\" overworld §a[ACTIVE] → overworld", "Total: 1 portal(s)", "minecraft:air");
        run("move alex 11.5 65 5.5", "tick 31");
        assertHas(run("show alex"), "alex in overworld at 0.5 64.0 0.5");
    }

    @Test
    void breakingTheFrameOrReplacingAPortalBlockTurnsItOff() {
        run("use steve 11 64 5", "as steve we portal link lobby", "give alex iron_ingot", "use alex 11 64 5");
        run("use steve 20 64 11", "as steve we portal link lobby", "give steve diamond", "use steve 20 64 11");
        // Breaking one corner of the iron frame empties its opening while the diamond portal stays
        // on.
        assertHas(run("break alex 13 68 5", "look overworld 11 65 5", "look overworld 12 67 5", "look overworld 20 65 11"),
                "minecraft:air\nminecraft:air\nworldengine:worldengine_portal[axis=z]");
        // Replacing a single portal block with stone turns the whole diamond portal off.
        assertHas(run("setblock overworld 20 67 12 stone", "look overworld 20 65 11", "look overworld 20 67 11"),
                "minecraft:air\nminecraft:air");
        run("move alex 20.5 65 11.5");
        assertLacks(run("tick 31", "show alex"), "Teleporting", "particles", "lobby");
        // The frame rebuilt, the portal activates again.
        assertHas(run("setblock overworld 13 68 5 iron_block", "give alex iron_ingot", "use alex 11 64 5",
                "look overworld 12 67 5"), "Portal activated!", "worldengine:worldengine_portal[axis=x]");
    }

    /**
     * Reads a file under the run directory and rethrows IOException unchecked, so callers inside
     * assertHas need no throws clause.
     */
    String read(String file) {
        try {
            return java.nio.file.Files.readString(runDir.resolve(file));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
