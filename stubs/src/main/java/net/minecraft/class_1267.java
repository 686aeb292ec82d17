// Stand-in for Minecraft's Difficulty (class_1267). A plain class, not an enum, so that name()
// and valueOf() use the real constant names (PEACEFUL, EASY, NORMAL, HARD) as in the game.
package net.minecraft;

public final class class_1267 {
    public static final class_1267 field_5801 = new class_1267("PEACEFUL");
    public static final class_1267 field_5805 = new class_1267("EASY");
    public static final class_1267 field_5802 = new class_1267("NORMAL");
    public static final class_1267 field_5807 = new class_1267("HARD");
    private static final class_1267[] VALUES = {field_5801, field_5805, field_5802, field_5807};

    private final String name;

    private class_1267(String name) { this.name = name; }

    public static class_1267[] values() { return VALUES.clone(); }

    public static class_1267 valueOf(String name) {
        for (class_1267 value : VALUES) if (value.name.equals(name)) return value;
        throw new IllegalArgumentException("No difficulty " + name);
    }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
