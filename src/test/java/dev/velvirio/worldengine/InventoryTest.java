/*
 * Checks per-group player state on a running server. dress writes a state into every part the
 * groups keep, told apart only by n, state() prints it without the location line, and each test
 * compares those snapshots across teleports, group edits, leave and join, respawn and a blocked
 * save. setUp puts lobby and arena in g1 while the overworld stays in __default__, so moving
 * between them swaps the whole state and moving inside g1 keeps it.
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class InventoryTest extends ServerTestBase {

    class_3222 steve() {
        return console.server().method_3760().method_14566("steve");
    }

    /**
     * Builds a stack of n items from a plain id such as "diamond"; dress uses it for every slot it
     * fills.
     */
    static class_1799 stack(String item, int n) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(item)), n);
    }

    /** Gives steve a whole state that only {@code n} tells apart: every part the groups keep. */
    void dress(String item, int n) {
        class_3222 p = steve();
        // Everything is cleared first, so nothing from an earlier state survives and two dressed
        // states differ only by n.
        p.method_31548().method_5448();
        p.method_7274().method_5448();
        p.method_6012();
        p.method_31548().set(20, stack(item, n));
        p.method_5673(class_1304.field_6169, stack("iron_block", n));
        p.method_5673(class_1304.field_6171, stack("gold_block", n));
        p.method_7274().set(4, stack("lapis_block", n));
        p.field_7520 = n;
        p.field_7495 = n * 10;
        // With n = 3, the three values set here print as "xp: level 3, total 30, progress 0.3".
        p.field_7510 = n / 10F;
        p.method_6033(n);
        // With n = 3 this prints as food 3 and saturation 1.5.
        p.method_7344().set(n, n / 2F);
        // The effect id carries n, so effect3 and effect5 also tell two states apart.
        p.method_6092(new class_1293(class_2960.method_60656("effect" + n), 100 * n, 1));
    }

    /** What `show steve` prints, but the world and position. */
    String state() {
        String shown = run("show steve");
        // Drops everything up to the first newline, the world and position line, so states from
        // different worlds can compare equal.
        return shown.substring(shown.indexOf('\n') + 1);
    }

    Path stateFile(String group) {
        return runDir.resolve("config/worldengine/inventories/" + group + "/" + steve().method_5667() + ".dat");
    }

    /** lobby and arena in group g1; steve in the overworld holding state A = dress("diamond", 3). */
    String setUp() {
        run("we create lobby", "we create arena", "we inventory g1 add lobby", "we inventory g1 add arena",
                "join steve", "op steve");
        dress("diamond", 3);
        return state();
    }

    @Test
    void groupCommandsEditTheGroupFileAndRefuseWhatDoesNotFit() throws Exception {
        assertHas(run("we inventory list"), "No inventory groups configured");
        assertHas(run("we create lobby", "we inventory g1 add lobby", "we inventory g1 add overworld"),
                "Added 'lobby' to inventory group 'g1'.", "Added 'overworld' to inventory group 'g1'.");
        // A world belongs to one group at a time: adding it again, or to a second group, is
        // refused with the name of the group that holds it.
        assertHas(run("we inventory g1 add lobby", "we inventory g2 add overworld"),
                "World 'lobby' is already in group 'g1'.", "World 'overworld' is already in group 'g1'.");
        assertHas(run("we inventory list", "we inventory g1 list"), "g1: lobby, overworld", "=== Worlds in 'g1' ===");
        assertHas(run("we inventory g2 remove lobby", "we inventory g1 remove arena", "we inventory g2 delete"),
                "World 'lobby' is not in group 'g2'.", "World 'arena' is not in group 'g1'.", "Group 'g2' does not exist.");
        Path file = runDir.resolve("config/worldengine/inventory-groups.json");
        assertHas(Files.readString(file), "\"g1\"", "\"lobby\"", "\"overworld\"");
        // Each edit is written to inventory-groups.json at once, so the file loses lobby right
        // after the remove.
        assertHas(run("we inventory g1 remove lobby", "we inventory g1 list"), "Removed 'lobby' from inventory group 'g1'.");
        assertLacks(Files.readString(file), "lobby");
        assertHas(run("we inventory g1 delete", "we inventory list"), "Deleted inventory group 'g1'.", "No inventory groups");
        assertLacks(Files.readString(file), "g1");
        // The last world leaving a group drops the group.
        run("we inventory g3 add lobby", "we inventory g3 remove lobby");
        assertHas(run("we inventory g3 delete"), "Group 'g3' does not exist.");
    }

    @Test
    void teleportBetweenGroupsSwapsEveryPartOfTheStateAndWithinAGroupNothing() {
        String a = setUp();
        assertHas(a, "health: 3.0, food: 3, saturation: 1.5", "xp: level 3, total 30, progress 0.3",
                "20: 3 minecraft:diamond", "head 3 minecraft:iron_block", "offhand 3 minecraft:gold_block",
                "ender chest: 4: 3 minecraft:lapis_block", "effects: minecraft:effect3");
        // steve moves from __default__ into g1; g1 has no stored state yet, so he arrives still
        // holding A.
        run("as steve we tp lobby");
        assertEquals(a, state());
        dress("emerald", 5);
        String b = state();
        run("as steve we tp arena");
        // arena is in g1 too, so nothing is swapped.
        assertEquals(b, state());
        run("as steve we tp overworld");
        // Back in __default__ he gets A again, while B stays stored for g1.
        assertEquals(a, state());
        assertHas(run("as steve we tp lobby", "show steve"), "steve in lobby");
        assertEquals(b, state());
        // The world unloading sends steve to the overworld, and so back to group __default__.
        assertHas(run("we unload lobby", "show steve"), "steve in overworld");
        assertEquals(a, state());
        assertEquals(true, Files.exists(stateFile("g1")) && Files.exists(stateFile("__default__")));
    }

    @Test
    void playersInAWorldSwapAtOnceWhenItsGroupChanges() {
        String a = setUp();
        run("as steve we tp arena");
        dress("emerald", 5);
        String b = state();
        // steve stands in arena, so removing it from g1 moves him into __default__ at once,
        // storing B under g1 and loading A.
        run("as steve we inventory g1 remove arena");
        assertEquals(a, state());
        run("as steve we inventory g1 add arena");
        assertEquals(b, state());
        // Deleting g1 does the same swap for a player standing in one of its worlds.
        run("as steve we inventory g1 delete");
        assertEquals(a, state());
    }

    @Test
    void leaveRemembersTheWorldAndJoinSendsBackWithThatGroupsState() {
        String a = setUp();
        run("as steve we tp lobby", "move steve 7 80 9");
        dress("emerald", 5);
        String b = state();
        run("leave steve");
        // Rejoining puts him back in lobby at the remembered position with g1's state B, even
        // though lobby was unloaded while he was away.
        assertHas(run("we unload lobby", "join steve", "show steve"), "steve in lobby at 7.0 80.0 9.0");
        assertEquals(b, state());
        run("as steve we tp overworld");
        assertEquals(a, state());
    }

    @Test
    void respawnIntoAnotherGroupSavesTheGroupLeftAndLoadsItsOwn() {
        String a = setUp();
        run("as steve we tp lobby");
        dress("emerald", 5);
        String b = state();
        console.server().method_3760().respawn(steve(), console.server().method_30002(), true);
        assertHas(run("show steve"), "steve in overworld");
        assertEquals(a, state());
        run("as steve we tp lobby");
        assertEquals(b, state());
        // A death in lobby leaves the overworld's state as it was.
        run("kill steve");
        assertEquals(a, state());
    }

    @Test
    void aFailedSaveKeepsTheUnsavedStateInsteadOfLoadingTheNextGroup() throws Exception {
        setUp();
        run("as steve we tp lobby");
        dress("emerald", 5);
        run("as steve we tp overworld");
        dress("apple", 7);
        String c = state();
        // A directory where the save writes its .dat.tmp file makes that save fail, so the tp must
        // leave steve holding C instead of loading g1's state.
        Files.createDirectories(stateFile("__default__").resolveSibling(steve().method_5667() + ".dat.tmp"));
        run("as steve we tp lobby");
        assertEquals(c, state());
    }

    @Test
    void movingAGroupedWorldToAnotherGroupSavesUnderTheOldGroupAndLeavesIt() {
        String a = setUp();
        run("as steve we tp arena");
        dress("emerald", 5);
        String b = state();
        // Moves arena from g1 to g2 through the API while steve stands in it; B is stored under g1
        // on the way out, which is why lobby then gives B.
        WorldEngine.inventory().addWorldToGroup("arena", "g2");
        assertHas(run("we inventory list"), "g1: lobby\n", "g2: arena");
        run("as steve we tp lobby");
        assertEquals(b, state());
        run("as steve we tp overworld");
        assertEquals(a, state());
    }
}
