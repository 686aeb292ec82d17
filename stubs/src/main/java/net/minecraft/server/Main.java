// Stand-in for Minecraft's server main class: runs the stand-in console on the current directory,
// reading lines from standard input until "stop" or the end of input ("--client": client side).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        boolean client = Arrays.asList(args).contains("--client");
        try (Console console = new Console(Path.of("").toAbsolutePath(), client, System.out::println)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (!console.run(line)) break;
            }
        }
    }
}
