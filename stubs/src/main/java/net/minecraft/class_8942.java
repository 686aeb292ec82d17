// Stand-in for Minecraft's ErrorReporter (class_8942): told about data a read view had to skip.
package net.minecraft;

public interface class_8942 {
    /** Ignores every report. */
    class_8942 field_60348 = message -> {};

    void report(String message);
}
