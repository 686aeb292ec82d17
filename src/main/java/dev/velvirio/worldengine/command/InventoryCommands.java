/*
 * Builds the op-only inventory command tree and runs its five actions against the
 * InventoryManager. Each executor reads its string arguments, replies with an error and returns 0
 * when the manager is null, and then checks the request against the current group state. The
 * listing commands answer straight away. Add, remove and delete run their change and success
 * message inside a task handed to the server's execute, and return 1 once validation has passed.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.util.TextHelper;

import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * {@code inventory} command sub-tree.
 *
 * <ul>
 *   <li>inventory list</li>
 *   <li>inventory &lt;group&gt; list | add &lt;world&gt; | remove &lt;world&gt;
 *       | delete</li>
 * </ul>
 */
final class InventoryCommands {

    private InventoryCommands() {
    }

    // ── Tree builder ─────────────────────────────────────────────────────────────

    static LiteralArgumentBuilder<class_2168> inventory() {
        // Group and world are StringArgumentType.word() arguments, so each name is a single word
        // without spaces. Remove suggests only the worlds already in the typed group, while add
        // suggests any world.
        return class_2170.method_9247("inventory").requires(CommandUtil.opPerm())
                .then(class_2170.method_9247("list").executes(InventoryCommands::executeList))
                .then(class_2170.method_9244("group", StringArgumentType.word())
                        .suggests(CommandUtil.INVENTORY_GROUP_SUGGESTIONS)
                        .then(class_2170.method_9247("list").executes(InventoryCommands::executeGroupList))
                        .then(class_2170.method_9247("add").then(class_2170.method_9244("world", StringArgumentType.word())
                                .suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                                .executes(InventoryCommands::executeAdd)))
                        .then(class_2170.method_9247("remove").then(class_2170.method_9244("world", StringArgumentType.word())
                                .suggests(CommandUtil.WORLDS_IN_GROUP_SUGGESTIONS)
                                .executes(InventoryCommands::executeRemove)))
                        .then(class_2170.method_9247("delete").executes(InventoryCommands::executeGroupDelete)));
    }

    // ── Executors ────────────────────────────────────────────────────────────────

    private static int executeList(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        // The manager is null before the server has started and after it stops, so every executor
        // begins with this check.
        if (WorldEngine.inventory() == null) {
            source.method_45068(TextHelper.error("Inventory system not initialized."));
            return 0;
        }
        Set<String> groups = WorldEngine.inventory().getGroupNames();
        // Having no groups is not treated as a failure: the reply is informational and the result
        // is 1.
        if (groups.isEmpty()) {
            source.method_45068(TextHelper.info("No inventory groups configured. All worlds share inventories."));
            return 1;
        }
        source.method_45068(class_2561.method_43470("=== Inventory Groups ===").method_27692(class_124.field_1065));
        for (String group : groups) {
            // One line per group; for example, group survival with worlds a and b prints "
            // survival: a, b".
            List<String> worlds = WorldEngine.inventory().getWorldsInGroup(group);
            source.method_45068(class_2561.method_43470("  " + group + ": ").method_27692(class_124.field_1068)
                    .method_10852(class_2561.method_43470(String.join(", ", worlds)).method_27692(class_124.field_1080)));
        }
        return 1;
    }

    private static int executeGroupList(CommandContext<class_2168> ctx) {
        String groupName = StringArgumentType.getString(ctx, "group");
        class_2168 source = ctx.getSource();
        if (WorldEngine.inventory() == null) {
            source.method_45068(TextHelper.error("Inventory system not initialized."));
            return 0;
        }
        List<String> worlds = WorldEngine.inventory().getWorldsInGroup(groupName);
        // An empty world list is reported as information and still counts as success.
        if (worlds.isEmpty()) {
            source.method_45068(TextHelper.info("Group '" + groupName + "' has no worlds."));
            return 1;
        }
        source.method_45068(class_2561.method_43470("=== Worlds in '" + groupName + "' ===").method_27692(class_124.field_1065));
        for (String world : worlds) {
            source.method_45068(class_2561.method_43470("  " + world).method_27692(class_124.field_1068));
        }
        return 1;
    }

    private static int executeAdd(CommandContext<class_2168> ctx) {
        String groupName = StringArgumentType.getString(ctx, "group");
        String worldName = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();
        if (WorldEngine.inventory() == null) {
            source.method_45068(TextHelper.error("Inventory system not initialized."));
            return 0;
        }

        // This command keeps a world in at most one group, so adding is refused when the world
        // already has any group, even the one named. For example, world a in group x makes
        // "inventory x add a" fail.
        String existingGroup = WorldEngine.inventory().getGroupForWorld(worldName);
        if (existingGroup != null) {
            source.method_45068(TextHelper.error(
                    "World '" + worldName + "' is already in group '" + existingGroup + "'."));
            return 0;
        }

        // The change and its success message run together inside the server task, so the message
        // is sent only after addWorldToGroup returns. The 1 returned here reflects the validation
        // above.
        source.method_9211().execute(() -> {
            WorldEngine.inventory().addWorldToGroup(worldName, groupName);
            source.method_45068(TextHelper.success(
                    "Added '" + worldName + "' to inventory group '" + groupName + "'."));
        });
        return 1;
    }

    private static int executeRemove(CommandContext<class_2168> ctx) {
        String groupName = StringArgumentType.getString(ctx, "group");
        String worldName = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();
        if (WorldEngine.inventory() == null) {
            source.method_45068(TextHelper.error("Inventory system not initialized."));
            return 0;
        }

        String currentGroup = WorldEngine.inventory().getGroupForWorld(worldName);
        // The world must currently be in exactly the named group. For example, world a in group y
        // makes "inventory x remove a" fail, as does a world in no group.
        if (currentGroup == null || !currentGroup.equals(groupName)) {
            source.method_45068(TextHelper.error(
                    "World '" + worldName + "' is not in group '" + groupName + "'."));
            return 0;
        }

        source.method_9211().execute(() -> {
            WorldEngine.inventory().removeWorldFromGroup(worldName);
            source.method_45068(TextHelper.success(
                    "Removed '" + worldName + "' from inventory group '" + groupName + "'."));
        });
        return 1;
    }

    private static int executeGroupDelete(CommandContext<class_2168> ctx) {
        String groupName = StringArgumentType.getString(ctx, "group");
        class_2168 source = ctx.getSource();
        if (WorldEngine.inventory() == null) {
            source.method_45068(TextHelper.error("Inventory system not initialized."));
            return 0;
        }
        // Only names returned by getGroupNames can be deleted; an unknown name is an error with
        // result 0.
        if (!WorldEngine.inventory().getGroupNames().contains(groupName)) {
            source.method_45068(TextHelper.error("Group '" + groupName + "' does not exist."));
            return 0;
        }
        // As with add and remove, the deletion and its reply run in one server task.
        source.method_9211().execute(() -> {
            WorldEngine.inventory().deleteGroup(groupName);
            source.method_45068(TextHelper.success("Deleted inventory group '" + groupName + "'."));
        });
        return 1;
    }
}
