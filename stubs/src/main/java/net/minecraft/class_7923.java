// Stand-in for Minecraft's Registries (class_7923): the static registries, filled on first use
// with the vanilla content the stand-in knows (blocks, their items, a few items, mobs, game rules).
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254);
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(class_5321.ofRegistry(class_2960.method_60656("entity_type")), class_2960.method_60656("pig"));
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_5321.ofRegistry(class_2960.method_60656("item")));
    public static final class_2378<class_12279<?>> field_64251 = new class_2378<>(class_5321.ofRegistry(class_2960.method_60656("game_rule")));

    // Filled here, not in class_2246, so either class may be touched first (class_2246 reads back).
    static {
        // Only the blocks, items, entity types and game rules listed here are registered, whereas
        // vanilla bootstrap fills these registries with all its content, so any other id is
        // unknown in this stub.
        for (String name : new String[] {"air", "stone", "iron_block", "copper_block", "redstone_block",
                "lapis_block", "diamond_block", "gold_block", "emerald_block", "netherite_block"}) {
            class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60656(name));
            class_2248 block = class_2378.method_39197(field_41175, key, new class_2248(class_4970.class_2251.method_9637().method_63500(key)));
            item(name, new class_1792(block));
        }
        for (String name : new String[] {"iron_ingot", "copper_ingot", "redstone", "lapis_lazuli", "diamond",
                "gold_ingot", "emerald", "netherite_ingot", "apple", "bread", "iron_helmet", "iron_chestplate",
                "iron_leggings", "iron_boots", "shield", "torch"}) {
            item(name, new class_1792(null));
        }
        entity("zombie", class_1311.field_6302);
        entity("skeleton", class_1311.field_6302);
        entity("creeper", class_1311.field_6302);
        entity("spider", class_1311.field_6302);
        entity("cow", class_1311.field_6294);
        entity("pig", class_1311.field_6294);
        entity("sheep", class_1311.field_6294);
        entity("chicken", class_1311.field_6294);
        entity("bat", class_1311.field_6303);
        entity("axolotl", class_1311.field_30092);
        entity("glow_squid", class_1311.field_34447);
        entity("squid", class_1311.field_6300);
        entity("dolphin", class_1311.field_6300);
        entity("cod", class_1311.field_24460);
        entity("salmon", class_1311.field_24460);
        entity("armor_stand", class_1311.field_17715);
        rule("pvp", class_12279.bool(true));
        rule("keep_inventory", class_12279.bool(false));
        rule("random_tick_speed", class_12279.integer(3));
    }

    private static void item(String name, class_1792 item) {
        class_2378.method_39197(field_41178, class_5321.method_29179(field_41178.key(), class_2960.method_60656(name)), item);
    }

    private static void entity(String name, class_1311 group) {
        class_2378.method_39197(field_41177, class_5321.method_29179(field_41177.key(), class_2960.method_60656(name)), new class_1299<>(group));
    }

    private static void rule(String name, class_12279<?> rule) {
        class_2378.method_39197(field_64251, class_5321.method_29179(field_64251.key(), class_2960.method_60656(name)), rule);
    }
}
