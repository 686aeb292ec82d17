// Stand-in for Minecraft's NbtSizeTracker (class_2505): a read limit; only the unlimited one exists.
package net.minecraft;

public final class class_2505 {
    private class_2505() {}

    /** No limit. */
    public static class_2505 method_53898() { return new class_2505(); }
}
