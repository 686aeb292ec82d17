/*
 * Runs /we commands from the console and as a joined player, and checks that a player gets an
 * answer only after being made an operator and that startup writes config/worldengine/config.json.
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class BootTest extends ServerTestBase {

    @Test
    void weCommandsAnswerThroughTheModForOperatorsOnly() {
        assertHas(run("we list"), "No WorldEngine worlds");
        assertHas(run("we status"), "No WorldEngine worlds configured.");
        run("join steve");
        assertLacks(run("as steve we status"), "No WorldEngine worlds configured.");
        run("op steve");
        // Replies to a player carry the [steve] and [WorldEngine] prefixes.
        assertHas(run("as steve we status"), "[steve] [WorldEngine] No WorldEngine worlds configured.");
        assertTrue(Files.exists(runDir.resolve("config/worldengine/config.json")));
    }
}
