/*
 * Builds the operator-only "mobs <world> ..." command tree and the handlers that read or edit a
 * world's two spawn-rule maps in WorldConfig. Each editing handler reads its arguments, validates
 * where it checks, fetches or creates the world's config, changes one or both maps, and saves
 * before reporting, so every accepted edit is persisted at once. Deny stores false, while allow
 * removes the key instead of storing true, so the shown handlers never write an ALLOW entry
 * themselves. Handlers return 1 when the command is accepted and 0 when input is rejected.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.util.TextHelper;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1311;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Operator commands that edit per-world spawn rules in WorldConfig. There are two maps: entity
 * rules keyed by the full id ("minecraft:zombie"), and group rules keyed by upper-case class_1311
 * name. Each change is saved right away.
 */
final class MobCommands {

    /**
     * Only the static builder and handlers are used; instances are never needed.
     */
    private MobCommands() {}

    /**
     * The world and group arguments use word(), which in Brigadier accepts only unquoted letters,
     * digits and "_-.+". The entity argument uses string(), so a namespaced id needs quotes: `mobs
     * survival deny "minecraft:zombie"`, while `deny zombie` also works.
     */
    static LiteralArgumentBuilder<class_2168> mobs() {
        return class_2170.method_9247("mobs")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word())
                .suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                .then(class_2170.method_9247("list")
                    .executes(MobCommands::executeList))
                .then(class_2170.method_9247("deny")
                    .then(class_2170.method_9244("entity", StringArgumentType.string())
                        .suggests(CommandUtil.ENTITY_TYPE_SUGGESTIONS)
                        .executes(MobCommands::executeDeny)))
                .then(class_2170.method_9247("allow")
                    .then(class_2170.method_9244("entity", StringArgumentType.string())
                        .suggests(CommandUtil.ENTITY_TYPE_SUGGESTIONS)
                        .executes(MobCommands::executeAllow)))
                .then(class_2170.method_9247("deny-group")
                    .then(class_2170.method_9244("group", StringArgumentType.word())
                        .suggests(CommandUtil.SPAWN_GROUP_SUGGESTIONS)
                        .executes(MobCommands::executeDenyGroup)))
                .then(class_2170.method_9247("allow-group")
                    .then(class_2170.method_9244("group", StringArgumentType.word())
                        .suggests(CommandUtil.SPAWN_GROUP_SUGGESTIONS)
                        .executes(MobCommands::executeAllowGroup)))
                .then(class_2170.method_9247("reset")
                    .executes(MobCommands::executeReset)));
    }

    /**
     * Uses getWorldConfig rather than getOrCreateWorldConfig, so listing a world never creates or
     * saves a config.
     */
    private static int executeList(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();

        WorldConfig config = WorldEngine.config().getWorldConfig(worldName);
        // A missing config and a config with both maps empty get the same reply, so the two cases
        // look identical to the operator.
        if (config == null) {
            source.method_45068(TextHelper.info("No mob rules for '" + worldName + "'. All spawns allowed."));
            return 1;
        }

        Map<String, Boolean> groupRules = config.getMobGroupRules();
        Map<String, Boolean> mobRules = config.getMobRules();

        if (groupRules.isEmpty() && mobRules.isEmpty()) {
            source.method_45068(TextHelper.info("No mob rules for '" + worldName + "'. All spawns allowed."));
            return 1;
        }

        source.method_45068(class_2561.method_43470("=== Mob Rules for '" + worldName + "' ===")
            .method_27692(class_124.field_1065));

        if (!groupRules.isEmpty()) {
            source.method_45068(class_2561.method_43470("  Group rules:")
                .method_27692(class_124.field_1068));
            for (var entry : groupRules.entrySet()) {
                // A true value prints ALLOW and a false value prints DENY. Because allow removes
                // keys, true values come only from a config that was already saved with them.
                var color = entry.getValue() ? class_124.field_1060 : class_124.field_1061;
                var status = entry.getValue() ? "ALLOW" : "DENY";
                // Group keys are stored upper-case and printed lower-case to match how they are
                // typed. Entity keys are printed as stored, in full-id form.
                source.method_45068(class_2561.method_43470("    " + entry.getKey().toLowerCase() + ": ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(status).method_27692(color)));
            }
        }

        if (!mobRules.isEmpty()) {
            source.method_45068(class_2561.method_43470("  Entity rules:")
                .method_27692(class_124.field_1068));
            for (var entry : mobRules.entrySet()) {
                var color = entry.getValue() ? class_124.field_1060 : class_124.field_1061;
                var status = entry.getValue() ? "ALLOW" : "DENY";
                source.method_45068(class_2561.method_43470("    " + entry.getKey() + ": ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(status).method_27692(color)));
            }
        }

        return 1;
    }

    private static int executeDeny(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String entityId = StringArgumentType.getString(ctx, "entity");
        class_2168 source = ctx.getSource();

        // The id is looked up before anything is written. An id the registry does not hold is
        // rejected with result 0, and the config is left untouched. (Its get would answer with the
        // default entry, never null.)
        if (!class_7923.field_41177.method_10250(class_2960.method_60654(entityId))) {
            source.method_45068(TextHelper.error("Unknown entity type: " + entityId));
            return 0;
        }

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        // Stored under the full id, so "zombie" and "minecraft:zombie" share the key that
        // MobSpawnManager looks up. Allow removes the same key.
        config.getMobRules().put(class_2960.method_60654(entityId).toString(), false);
        // Saved only after the put, and only on the accepted path, so a rejected id never triggers
        // a write.
        WorldEngine.config().saveWorldConfig(config);

        source.method_45068(TextHelper.success("Denied " + entityId + " spawning in '" + worldName + "'"));
        return 1;
    }

    /**
     * Unlike deny, there is no registry check here. An unknown or never-denied id removes nothing
     * but still creates the config if needed, saves it and reports success.
     */
    private static int executeAllow(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String entityId = StringArgumentType.getString(ctx, "entity");
        class_2168 source = ctx.getSource();

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        // The key is normalised exactly as deny does it, so `allow zombie` removes the entry
        // written by `deny "minecraft:zombie"`.
        config.getMobRules().remove(class_2960.method_60654(entityId).toString());
        WorldEngine.config().saveWorldConfig(config);

        source.method_45068(TextHelper.success("Allowed " + entityId + " spawning in '" + worldName + "'"));
        return 1;
    }

    private static int executeDenyGroup(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        // Upper-cased so the text matches the enum constant names: "monster" becomes "MONSTER" and
        // is stored under that key.
        String groupName = StringArgumentType.getString(ctx, "group").toUpperCase();
        class_2168 source = ctx.getSource();

        try {
            // The result is discarded. The call only tests the name, since Enum.valueOf throws
            // IllegalArgumentException when no constant matches.
            class_1311.valueOf(groupName);
        } catch (IllegalArgumentException e) {
            // The reply lists every constant in lower case, so the operator sees the valid
            // spellings.
            source.method_45068(TextHelper.error("Unknown spawn group: " + groupName.toLowerCase() +
                ". Options: " + String.join(", ",
                Arrays.stream(class_1311.values())
                    .map(g -> g.name().toLowerCase()).toList())));
            return 0;
        }

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        config.getMobGroupRules().put(groupName, false);
        WorldEngine.config().saveWorldConfig(config);

        source.method_45068(TextHelper.success("Denied " + groupName.toLowerCase() + " spawning in '" + worldName + "'"));
        return 1;
    }

    /**
     * No valueOf check here. An unknown name removes nothing, yet the config is still created if
     * needed, saved, and reported as allowed.
     */
    private static int executeAllowGroup(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String groupName = StringArgumentType.getString(ctx, "group").toUpperCase();
        class_2168 source = ctx.getSource();

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        config.getMobGroupRules().remove(groupName);
        WorldEngine.config().saveWorldConfig(config);

        source.method_45068(TextHelper.success("Allowed " + groupName.toLowerCase() + " spawning in '" + worldName + "'"));
        return 1;
    }

    /**
     * Both maps are emptied but the config object is kept and saved, so a later list takes the
     * empty-maps branch.
     */
    private static int executeReset(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        config.getMobRules().clear();
        config.getMobGroupRules().clear();
        WorldEngine.config().saveWorldConfig(config);

        source.method_45068(TextHelper.success("Cleared all mob rules for '" + worldName + "'"));
        return 1;
    }
}
