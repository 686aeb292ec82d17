// Stand-in for Minecraft's SpawnGroup (class_1311). A plain class, not an enum, so that name()
// and valueOf() use the real constant names (MONSTER, CREATURE, ...) as in the game.
package net.minecraft;

/**
 * The game's spawn groups also carry a mob cap and despawn distances, which this stub leaves out:
 * each value holds only its name.
 */
public final class class_1311 {
    public static final class_1311 field_6302 = new class_1311("MONSTER");
    public static final class_1311 field_6294 = new class_1311("CREATURE");
    public static final class_1311 field_6303 = new class_1311("AMBIENT");
    public static final class_1311 field_30092 = new class_1311("AXOLOTLS");
    public static final class_1311 field_34447 = new class_1311("UNDERGROUND_WATER_CREATURE");
    public static final class_1311 field_6300 = new class_1311("WATER_CREATURE");
    public static final class_1311 field_24460 = new class_1311("WATER_AMBIENT");
    public static final class_1311 field_17715 = new class_1311("MISC");
    private static final class_1311[] VALUES = {field_6302, field_6294, field_6303, field_30092, field_34447,
            field_6300, field_24460, field_17715};

    private final String name;

    private class_1311(String name) { this.name = name; }

    public static class_1311[] values() { return VALUES.clone(); }

    public static class_1311 valueOf(String name) {
        for (class_1311 value : VALUES) if (value.name.equals(name)) return value;
        throw new IllegalArgumentException("No spawn group " + name);
    }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
