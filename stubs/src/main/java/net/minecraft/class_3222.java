// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a connected player with inventory,
// ender chest, equipment, xp, health, hunger, effects and game mode. Messages and sounds sent to
// it go to the server's output as "[name] text".
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
    private final MinecraftServer server;
    class_3244 connection;
    public final InteractionManager field_13974 = new InteractionManager();
    public final Screen field_7512 = new Screen();
    private final Inventory inventory = new Inventory();
    private final EnderChest enderChest = new EnderChest();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public int field_7520;
    public int field_7495;
    public float field_7510;
    private float health = 20.0F;
    private final Hunger hunger = new Hunger();
    private final Map<class_2960, class_1293> effects = new LinkedHashMap<>();

    public class_3222(MinecraftServer server, UUID uuid, String name, class_3218 world) {
        super(uuid, name, world);
        this.server = server;
    }

    /** Extra: the player's name. */
    public String name() { return name; }

    /**
     * Teleports: changes world (moving between the worlds' player lists), position and rotation,
     * runs the target's after-step, and fires AFTER_PLAYER_CHANGE_WORLD when the world changed.
     */
    public class_3222 method_61275(class_5454 target) {
        class_3218 origin = world;
        class_3218 destination = target.comp_2820();
        if (destination != origin) {
            origin.players.remove(this);
            destination.players.add(this);
            world = destination;
        }
        setPosition(target.pos().x(), target.pos().y(), target.pos().z(), target.yaw(), target.pitch());
        target.after().onTransition(this);
        if (destination != origin) {
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, destination);
        }
        return this;
    }

    /** A message; {@code overlay} means the action bar (printed the same way). */
    public void method_7353(class_2561 text, boolean overlay) {
        server.out("[" + name + "] " + text.getString());
    }

    /** A chat message. */
    public void method_64398(class_2561 text) {
        server.out("[" + name + "] " + text.getString());
    }

    /** Plays a sound to this player (printed). */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        server.out("[" + name + "] sound " + sound);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    /** True in creative mode. */
    public boolean method_68878() {
        return field_13974.mode == class_1934.field_9220;
    }

    /** This player's command source. */
    public class_2168 method_64396() {
        return new class_2168(server, this);
    }

    /** Changes the game mode; true when it changed. */
    public boolean method_7336(class_1934 mode) {
        if (field_13974.mode == mode) return false;
        field_13974.mode = mode;
        return true;
    }

    public Inventory method_31548() { return inventory; }

    public EnderChest method_7274() { return enderChest; }

    /** Equipment; the main hand is the selected hotbar slot. */
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.stacks[inventory.selected];
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.stacks[inventory.selected] = stack;
        else equipment.put(slot, stack);
    }

    public float method_6032() { return health; }

    /** Sets health, kept within 0..20. */
    public void method_6033(float value) { health = Math.max(0.0F, Math.min(20.0F, value)); }

    public Hunger method_7344() { return hunger; }

    /** The active effects (live, read-only). */
    public Collection<class_1293> method_6026() { return Collections.unmodifiableCollection(effects.values()); }

    /** Removes all effects; true when there were any. */
    public boolean method_6012() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    /** Adds an effect, replacing one with the same id. */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.effectId(), effect);
        return true;
    }

    public class_5455 method_56673() { return server.method_30611(); }

    /**
     * Extra: everything the player keeps across sessions except its world and position:
     * inventory, selected slot, equipment, ender chest, xp, health, hunger, effects, game mode.
     */
    public class_2487 writeData() {
        class_11362 view = class_11362.method_71459(class_8942.field_60348, method_56673());
        inventory.method_7384(view.method_71467("Inventory", class_11343.field_60354));
        view.method_71465("SelectedSlot", inventory.selected);
        class_11372.class_11373<class_11343> eq = view.method_71467("Equipment", class_11343.field_60354);
        equipment.forEach((slot, stack) -> {
            if (!stack.method_7960()) eq.method_71484(new class_11343(slot.ordinal(), stack));
        });
        enderChest.method_71391(view.method_71467("EnderItems", class_11343.field_60354));
        view.method_71465("XpLevel", field_7520);
        view.method_71465("XpTotal", field_7495);
        view.method_71464("XpProgress", field_7510);
        view.method_71464("Health", health);
        hunger.method_7582(view.method_71461("Hunger"));
        class_11372.class_11373<class_1293> fx = view.method_71467("Effects", class_1293.field_48821);
        effects.values().forEach(fx::method_71484);
        class_2487 nbt = view.method_71475();
        nbt.putString("GameMode", field_13974.mode.method_8381());
        return nbt;
    }

    /** Extra: reads what writeData wrote; absent parts become empty / default. */
    public void readData(class_2487 nbt) {
        class_11368 view = class_11352.method_71417(class_8942.field_60348, method_56673(), nbt);
        inventory.method_7397(view.method_71437("Inventory", class_11343.field_60354));
        inventory.selected = Math.floorMod(view.method_71424("SelectedSlot", 0), 9);
        equipment.clear();
        for (class_11343 e : view.method_71437("Equipment", class_11343.field_60354)) {
            if (e.comp_4211() >= 0 && e.comp_4211() < class_1304.values().length) {
                equipment.put(class_1304.values()[e.comp_4211()], e.comp_4212());
            }
        }
        enderChest.method_71390(view.method_71437("EnderItems", class_11343.field_60354));
        field_7520 = view.method_71424("XpLevel", 0);
        field_7495 = view.method_71424("XpTotal", 0);
        field_7510 = view.method_71423("XpProgress", 0.0F);
        method_6033(view.method_71423("Health", 20.0F));
        view.method_71420("Hunger").ifPresentOrElse(hunger::method_7584, () -> hunger.reset());
        effects.clear();
        view.method_71437("Effects", class_1293.field_48821).forEach(this::method_6092);
        class_1934 mode = class_1934.method_8378(nbt.getString("GameMode"), null);
        field_13974.mode = mode != null ? mode : class_1934.field_9215;
    }

    /** The slots of an inventory; written and read as non-empty (slot, stack) entries. */
    public abstract static class Slots {
        final class_1799[] stacks;

        Slots(int size) {
            stacks = new class_1799[size];
            method_5448();
        }

        /** Empties every slot. */
        public void method_5448() {
            java.util.Arrays.fill(stacks, class_1799.field_8037);
        }

        void write(class_11372.class_11373<class_11343> appender) {
            for (int i = 0; i < stacks.length; i++) {
                if (!stacks[i].method_7960()) appender.method_71484(new class_11343(i, stacks[i]));
            }
        }

        void read(Iterable<class_11343> entries) {
            method_5448();
            for (class_11343 e : entries) {
                if (e.comp_4211() >= 0 && e.comp_4211() < stacks.length) stacks[e.comp_4211()] = e.comp_4212();
            }
        }

        /** Extra. */
        public int size() { return stacks.length; }

        /** Extra. */
        public class_1799 get(int slot) { return stacks[slot]; }

        /** Extra. */
        public void set(int slot, class_1799 stack) { stacks[slot] = stack; }
    }

    /** The main inventory: 36 slots, 0..8 the hotbar, one of them selected. */
    public static final class Inventory extends Slots {
        int selected;

        Inventory() { super(36); }

        public void method_7384(class_11372.class_11373<class_11343> appender) { write(appender); }

        public void method_7397(Iterable<class_11343> entries) { read(entries); }

        /** Extra: the selected hotbar slot. */
        public int selected() { return selected; }

        /** Extra. */
        public void setSelected(int slot) { selected = Math.floorMod(slot, 9); }
    }

    /** The ender chest: 27 slots. */
    public static final class EnderChest extends Slots {
        EnderChest() { super(27); }

        public void method_71391(class_11372.class_11373<class_11343> appender) { write(appender); }

        public void method_71390(Iterable<class_11343> entries) { read(entries); }
    }

    /** Food level and saturation. */
    public static final class Hunger {
        private int foodLevel;
        private float saturation;

        Hunger() { reset(); }

        void reset() {
            foodLevel = 20;
            saturation = 5.0F;
        }

        public void method_7582(class_11372 view) {
            view.method_71465("foodLevel", foodLevel);
            view.method_71464("foodSaturationLevel", saturation);
        }

        public void method_7584(class_11368 view) {
            foodLevel = view.method_71424("foodLevel", 20);
            saturation = view.method_71423("foodSaturationLevel", 5.0F);
        }

        /** Extra. */
        public int foodLevel() { return foodLevel; }

        /** Extra. */
        public float saturation() { return saturation; }

        /** Extra. */
        public void set(int foodLevel, float saturation) {
            this.foodLevel = foodLevel;
            this.saturation = saturation;
        }
    }

    /** The player's game mode holder. */
    public static final class InteractionManager {
        class_1934 mode = class_1934.field_9215;

        public class_1934 method_14257() { return mode; }
    }

    /** The open screen; resyncing it is a client matter, so it does nothing. */
    public static final class Screen {
        public void method_34252() {
        }
    }
}
