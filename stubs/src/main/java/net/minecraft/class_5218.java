// Stand-in for Minecraft's WorldSavePath (class_5218): a path inside the save folder.
package net.minecraft;

public final class class_5218 {
    /** The save folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    private final String relative;

    private class_5218(String relative) { this.relative = relative; }

    /** Extra: the path relative to the save folder. */
    public String relative() { return relative; }
}
