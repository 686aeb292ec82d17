package dev.velvirio.worldengine.inventory;

import dev.velvirio.worldengine.WorldEngine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.class_11343;
import net.minecraft.class_11352;
import net.minecraft.class_11362;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_8942;

/**
 * Serializable snapshot of all player-bound state worth persisting across group switches.
 *
 * <ul>
 *   <li>{@link #capture(class_3222)} writes into a write view, then
 *       materializes it to an NBT compound for storage</li>
 *   <li>{@link #apply(class_3222)} wraps the stored compound back into a
 *       read view, then reads values out of it</li>
 * </ul>
 *
 * <p>What is saved:
 * <ul>
 *   <li>Main inventory + hotbar</li>
 *   <li>Armor slots</li>
 *   <li>Offhand slot</li>
 *   <li>Ender chest contents</li>
 *   <li>XP level, total + progress</li>
 *   <li>Health + hunger state</li>
 *   <li>Active status effects</li>
 * </ul>
 *
 * <p>What is NOT saved (stays with the player globally):
 * <ul>
 *   <li>Position</li>
 *   <li>UUID / name / skin / permissions</li>
 *   <li>Gamemode</li>
 * </ul>
 */
public final class PlayerStateSnapshot {

    /**
     * A slot's index in this array is the number stored in "Equipment" entries. Reordering it
     * changes what existing saved files mean.
     */
    private static final class_1304[] EQUIPMENT_SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166,
        class_1304.field_6171
    };

    private final class_2487 nbt;

    private PlayerStateSnapshot(class_2487 nbt) {
        this.nbt = nbt;
    }

    // -----------------------------------------------------------------------
    // Capture
    // -----------------------------------------------------------------------

    public static PlayerStateSnapshot capture(class_3222 player) {
        class_11362 view = class_11362.method_71459(class_8942.field_60348, player.method_56673());

        // Main inventory + hotbar
        class_11372.class_11373<class_11343> invAppender =
                view.method_71467("Inventory", class_11343.field_60354);
        player.method_31548().method_7384(invAppender);

        // Armor + offhand
        class_11372.class_11373<class_11343> equipAppender =
                view.method_71467("Equipment", class_11343.field_60354);
        for (int i = 0; i < EQUIPMENT_SLOTS.length; i++) {
            class_1799 stack = player.method_6118(EQUIPMENT_SLOTS[i]);
            // Empty stacks are not written, so an absent index means that slot was empty.
            if (!stack.method_7960()) {
                equipAppender.method_71484(new class_11343(i, stack));
            }
        }

        // Ender chest
        class_11372.class_11373<class_11343> enderAppender =
                view.method_71467("EnderItems", class_11343.field_60354);
        player.method_7274().method_71391(enderAppender);

        // XP — group-bound
        view.method_71465("XpLevel", player.field_7520);
        view.method_71465("XpTotal", player.field_7495);
        view.method_71464("XpProgress", player.field_7510);

        // Health — group-bound
        view.method_71464("Health", player.method_6032());

        // Hunger state — group-bound
        class_11372 hungerView = view.method_71461("HungerManager");
        player.method_7344().method_7582(hungerView);

        // Active status effects — group-bound
        class_11372.class_11373<class_1293> effectsAppender =
                view.method_71467("ActiveEffects", class_1293.field_48821);
        for (class_1293 effect : player.method_6026()) {
            effectsAppender.method_71484(effect);
        }

        // The finished compound is the only state the snapshot holds. Nothing else about the
        // player is kept.
        return new PlayerStateSnapshot(view.method_71475());
    }

    // -----------------------------------------------------------------------
    // Apply
    // -----------------------------------------------------------------------

    public void apply(class_3222 player) {
        // The inventory, ender chest and equipment slots are cleared before reading. Anything
        // absent from the snapshot therefore ends up empty instead of keeping the previous group's
        // items.
        player.method_31548().method_5448();
        player.method_7274().method_5448();
        player.method_6012();
        for (class_1304 slot : EQUIPMENT_SLOTS) {
            player.method_5673(slot, class_1799.field_8037);
        }

        class_11368 view = class_11352.method_71417(class_8942.field_60348, player.method_56673(), nbt);

        player.method_31548().method_7397(view.method_71437("Inventory", class_11343.field_60354));

        view.method_71435("Equipment", class_11343.field_60354).ifPresent(list -> {
            for (class_11343 entry : list) {
                int idx = entry.comp_4211();
                // Indices outside the array are skipped, so a file with other slot numbers cannot
                // throw here.
                if (idx >= 0 && idx < EQUIPMENT_SLOTS.length) {
                    player.method_5673(EQUIPMENT_SLOTS[idx], entry.comp_4212());
                }
            }
        });

        player.method_7274().method_71390(view.method_71437("EnderItems", class_11343.field_60354));

        // Missing XP keys default to level 0, total 0 and progress 0.0.
        player.field_7520 = view.method_71424("XpLevel", 0);
        player.field_7495 = view.method_71424("XpTotal", 0);
        player.field_7510 = view.method_71423("XpProgress", 0.0F);

        // Restore hunger state — left unchanged if absent
        view.method_71420("HungerManager").ifPresent(
                rv -> player.method_7344().method_7584(rv));

        // Restore active status effects
        view.method_71435("ActiveEffects", class_1293.field_48821).ifPresent(
                list -> { for (class_1293 effect : list) player.method_6092(effect); });

        // Restore health — fall back to 20 if the key is absent. After the effects, so a health
        // boost has raised the maximum that health is held within.
        player.method_6033(view.method_71423("Health", 20.0F));

        // Force client inventory resync
        player.field_7512.method_34252();
    }

    // -----------------------------------------------------------------------
    // Serialization to/from disk
    // -----------------------------------------------------------------------

    public class_2487 toNbt() {
        // Returns the held compound itself, not a copy, so changes to it alter this snapshot.
        return nbt;
    }

    public static PlayerStateSnapshot fromNbt(class_2487 nbt) {
        return new PlayerStateSnapshot(nbt);
    }

    public static void saveToDisk(Path file, PlayerStateSnapshot snapshot) throws IOException {
        Files.createDirectories(file.getParent());
        // The data goes to a sibling ".tmp" file and is then moved over the target. A failed write
        // leaves the previous .dat in place. If ATOMIC_MOVE is unsupported, the move throws an
        // IOException.
        Path tmpFile = file.resolveSibling(file.getFileName() + ".tmp");
        class_2507.method_30614(snapshot.nbt, tmpFile);
        Files.move(tmpFile, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public static PlayerStateSnapshot loadFromDisk(Path file) {
        // Returns null both for a missing file and for an IOException (logged), and callers treat
        // both as no stored state. Other exceptions are not caught here.
        if (!Files.exists(file)) return null;
        try {
            class_2487 nbt = class_2507.method_30613(file, class_2505.method_53898());
            return new PlayerStateSnapshot(nbt);
        } catch (IOException e) {
            WorldEngine.LOGGER.error("Failed to load player state from {}", file, e);
            return null;
        }
    }
}
