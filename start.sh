#!/usr/bin/env bash
# Starts the stand-in server (stubs/) with the mod loaded, on the current directory, reading
# console lines from standard input. Build first with the README's test command.
# Pass --client to start the loader in the client environment.
here=$(cd "$(dirname "$0")" && pwd)
java_home=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
exec "$java_home/bin/java" -javaagent:"$here/stubs/target/standin-host.jar" \
    -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" net.minecraft.server.Main "$@"
