// Stand-in for Minecraft's permission level (class_12094): operator levels 0 to 4.
package net.minecraft;

public enum class_12094 {
    ALL(0), MODERATORS(1), /** Level 2 (game masters). */ field_63198(2), ADMINS(3), OWNERS(4);

    private final int level;

    class_12094(int level) { this.level = level; }

    /** Extra: the numeric level. */
    public int level() { return level; }
}
