/*
 * Checks that inventory groups, the per-group state files and the world a player left from outlast
 * a restart. steve leaves from lobby in group g1, which leaves one file named by his offline UUID
 * under both inventories/g1 and inventories/__default__.
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3324;

import org.junit.jupiter.api.Test;

class InventoryRestartTest extends ServerTestBase {

    @Test
    void groupsStateFilesAndTheLastWorldSurviveARestart() {
        run("we create lobby", "we inventory g1 add lobby", "join steve", "op steve", "give steve diamond 3",
                "as steve we tp lobby", "move steve 7 80 9", "give steve emerald 5", "give steve diamond 2",
                "leave steve");
        Path groups = runDir.resolve("config/worldengine/inventories");
        String file = class_3324.offlineUuid("steve") + ".dat";
        assertTrue(Files.exists(groups.resolve("g1").resolve(file)) && Files.exists(groups.resolve("__default__").resolve(file)));
        restart();
        assertHas(run("we inventory list"), "g1: lobby");
        // In lobby steve still holds the 3 diamonds he brought from the overworld, followed by the
        // emerald and diamond given there.
        assertHas(run("join steve", "show steve"), "steve in lobby at 7.0 80.0 9.0",
                "items (selected 0): 0: 3 minecraft:diamond, 1: 5 minecraft:emerald, 2: 2 minecraft:diamond");
        // The overworld's state was only ever kept in the mod's __default__ file.
        assertHas(run("as steve we tp overworld", "show steve"), "steve in overworld", "items (selected 0): 0: 3 minecraft:diamond\n");
    }
}
