package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Console;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the mod loaded (the loader agent applies the mixins) in a fresh
 * folder for each test, and drives it through console lines as an operator would.
 */
abstract class ServerTestBase {

    @TempDir
    Path runDir;
    Console console;
    final List<String> output = new ArrayList<>();

    @BeforeEach
    void startServer() {
        console = new Console(runDir, false, output::add);
    }

    @AfterEach
    void stopServer() {
        console.close();
    }

    /** Stops the server and starts a new one on the same folder. */
    void restart() {
        console.close();
        console = new Console(runDir, false, output::add);
    }

    /** Replaces {@code from} by {@code to} in a file under config/worldengine. */
    void edit(String file, String from, String to) throws IOException {
        Path path = runDir.resolve("config/worldengine/" + file);
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    /** Runs console lines and returns everything they printed, one line each. */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            console.run(line);
        }
        return String.join("\n", output.subList(from, output.size()));
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), "expected '" + part + "' in:\n" + output);
        }
    }

    static void assertLacks(String output, String... parts) {
        for (String part : parts) {
            assertTrue(!output.contains(part), "did not expect '" + part + "' in:\n" + output);
        }
    }
}
