/*
 * Builds the Brigadier sub-command trees for per-world gamemode, PvP, gamerule and difficulty
 * settings and for showing a world's rules, along with the handlers they run. Each setter reads
 * its string arguments, validates them, changes the world's WorldConfig through
 * WorldEngine.config() and saves it; the gamerule-get and rules handlers only read the config.
 * After saving, the gamemode, PvP and gamerule-set handlers look up the live world with
 * CommandUtil.resolveWorld. When that world and WorldEngine.rules() are both present, they
 * re-enforce the gamemode on its players or invalidate its gamerule cache. PvP is stored twice, as
 * the config's pvp flag and as a "pvp" gamerule entry, and both the pvp and gamerule setters write
 * both.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.DataResult;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.util.TextHelper;

import java.util.List;
import java.util.Map;

import net.minecraft.class_12279;
import net.minecraft.class_124;
import net.minecraft.class_1267;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Commands for modifying per-world rules: gamemode, PvP, gamerules, difficulty, rules display. */
final class RuleCommands {

    private RuleCommands() {}

    /**
     * Builds /we gamemode <world> <mode>. The four suggested names are only hints: any single word
     * reaches executeGamemode, which does the real check.
     */
    static LiteralArgumentBuilder<class_2168> gamemode() {
        return class_2170.method_9247("gamemode")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word()).suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                .then(class_2170.method_9244("mode", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(List.of("survival", "creative", "adventure", "spectator"), b))
                    .executes(RuleCommands::executeGamemode)));
    }

    static LiteralArgumentBuilder<class_2168> pvp() {
        return class_2170.method_9247("pvp")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word()).suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                .then(class_2170.method_9244("enabled", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(List.of("true", "false"), b))
                    .executes(RuleCommands::executePvp)));
    }

    /**
     * Builds /we gamerule <world> <rule> [value]. Stopping after the rule runs the read handler,
     * and adding a value runs the setter. The value is a greedyString, so it takes the rest of the
     * input, spaces included.
     */
    static LiteralArgumentBuilder<class_2168> gamerule() {
        return class_2170.method_9247("gamerule")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word()).suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                .then(class_2170.method_9244("rule", StringArgumentType.word()).suggests(CommandUtil.GAMERULE_SUGGESTIONS)
                    .executes(RuleCommands::executeGameruleGet)
                    .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                        .executes(RuleCommands::executeGameruleSet))));
    }

    static LiteralArgumentBuilder<class_2168> difficulty() {
        return class_2170.method_9247("difficulty")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word()).suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                .then(class_2170.method_9244("difficulty", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(List.of("peaceful", "easy", "normal", "hard"), b))
                    .executes(RuleCommands::executeDifficulty)));
    }

    /** /we rules <world> — show all configured rules. */
    static LiteralArgumentBuilder<class_2168> rules() {
        // Unlike the other builders in this class, this one has no requires(CommandUtil.opPerm())
        // check, so any source that can reach /we can use it.
        return class_2170.method_9247("rules")
            .then(class_2170.method_9244("world", StringArgumentType.word())
                .suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                .executes(RuleCommands::executeRulesShow));
    }

    private static int executeGamemode(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String modeName = StringArgumentType.getString(ctx, "mode");
        class_2168 source = ctx.getSource();

        // The name is lower-cased first, so "Creative" matches as "creative". Null is passed as
        // the second argument and the result is checked for null, so an unknown name ends in the
        // error reply and returns 0.
        class_1934 mode = class_1934.method_8378(modeName.toLowerCase(), null);
        if (mode == null) {
            source.method_45068(TextHelper.error("Invalid gamemode: " + modeName + ". Options: survival, creative, adventure, spectator"));
            return 0;
        }

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        // The config holds the upper-cased form of mode.method_8381(), while the success message
        // shows it unchanged.
        config.setGamemode(mode.method_8381().toUpperCase());
        WorldEngine.config().saveWorldConfig(config);

        // Apply the new gamemode to players already in the world
        class_3218 world = CommandUtil.resolveWorld(source.method_9211(), worldName);
        // This runs only after the save, and only when resolveWorld returns a world and the rules
        // component exists. Otherwise the change is kept in config alone.
        if (world != null && WorldEngine.rules() != null) {
            for (class_3222 player : world.method_18456()) {
                WorldEngine.rules().enforceGamemode(player);
            }
        }

        source.method_45068(TextHelper.success("Set gamemode for '" + worldName + "' to " + mode.method_8381()));
        return 1;
    }

    private static int executePvp(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String enabledStr = StringArgumentType.getString(ctx, "enabled");
        class_2168 source = ctx.getSource();

        boolean enabled;
        // Case is ignored, so "TRUE" and "False" are accepted. Any other word, such as "yes", is
        // rejected with 0 and leaves the config untouched.
        if ("true".equalsIgnoreCase(enabledStr)) enabled = true;
        else if ("false".equalsIgnoreCase(enabledStr)) enabled = false;
        else {
            source.method_45068(TextHelper.error("Value must be 'true' or 'false'."));
            return 0;
        }

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        config.setPvp(enabled);
        // Also store as a gamerule override
        config.getGamerules().put("pvp", String.valueOf(enabled));
        WorldEngine.config().saveWorldConfig(config);

        // Nothing is applied to players here. The only live effect is dropping the cached
        // gamerules of the resolved world.
        class_3218 world = CommandUtil.resolveWorld(source.method_9211(), worldName);
        if (world != null && WorldEngine.rules() != null) {
            WorldEngine.rules().invalidateGameruleCache(world);
        }

        source.method_45068(TextHelper.success("PvP " + (enabled ? "enabled" : "disabled") + " in '" + worldName + "'"));
        return 1;
    }

    private static int executeGameruleGet(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String ruleName = StringArgumentType.getString(ctx, "rule");
        class_2168 source = ctx.getSource();

        WorldConfig config = WorldEngine.config().getWorldConfig(worldName);
        // A missing config and an empty override map give the same "no overrides" reply. The rule
        // name is looked up exactly as typed and is not checked against any registry, so an
        // unknown name just reports no override.
        if (config != null && !config.getGamerules().isEmpty()) {
            String value = config.getGamerules().get(ruleName);
            if (value == null) {
                source.method_45068(TextHelper.info(ruleName + " has no override in '" + worldName + "' (using server default)."));
            } else {
                source.method_45068(TextHelper.highlight(ruleName + " = " + value + " in '" + worldName + "'"));
            }
        } else {
            source.method_45068(TextHelper.info("No overrides configured for '" + worldName + "' (using server defaults)."));
        }
        return 1;
    }

    private static int executeGameruleSet(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String ruleName = StringArgumentType.getString(ctx, "rule");
        String value = StringArgumentType.getString(ctx, "value");
        class_2168 source = ctx.getSource();

        // A name that is no valid id (upper case, say) has no id and counts as unknown.
        class_2960 ruleId = class_2960.method_43902("minecraft", ruleName);
        // The id is built in the "minecraft" namespace from the typed name. A null from either the
        // id step or the registry lookup ends in the unknown-gamerule error.
        class_12279<?> gameRule = ruleId == null ? null : class_7923.field_64251.method_63535(ruleId);

        if (gameRule == null) {
            source.method_45068(TextHelper.error("Unknown gamerule: " + ruleName));
            return 0;
        }

        // Validate the value against the rule before storing it
        DataResult<?> result = gameRule.method_76147(value);
        // The value is only checked here, through the DataResult returned by
        // gameRule.method_76147. Whatever that parse yields is discarded, and the raw string is
        // what gets stored.
        if (result.error().isPresent()) {
            source.method_45068(TextHelper.error("Invalid value '" + value + "' for " + ruleName));
            return 0;
        }

        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        // The key is the rule name as typed and the value is the raw validated text, so the
        // override map holds strings, not typed values.
        config.getGamerules().put(ruleName, value);
        // Sync pvp flag if setting pvp gamerule
        if ("pvp".equals(ruleName)) {
            // Boolean.parseBoolean returns true only for "true" in any case, so "TRUE" sets the
            // flag and every other string clears it.
            config.setPvp(Boolean.parseBoolean(value));
        }
        WorldEngine.config().saveWorldConfig(config);

        class_3218 world = CommandUtil.resolveWorld(source.method_9211(), worldName);
        if (world != null && WorldEngine.rules() != null) {
            WorldEngine.rules().invalidateGameruleCache(world);
        }

        source.method_45068(TextHelper.success("Set " + ruleName + " = " + value + " in '" + worldName + "'"));
        return 1;
    }

    private static int executeDifficulty(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        String diffName = StringArgumentType.getString(ctx, "difficulty");
        class_2168 source = ctx.getSource();

        class_1267 diff;
        try {
            // Enum valueOf throws IllegalArgumentException when no constant matches. For example,
            // "hard" becomes "HARD" and resolves, while "extreme" falls into the catch.
            diff = class_1267.valueOf(diffName.toUpperCase());
        } catch (IllegalArgumentException e) {
            source.method_45068(TextHelper.error("Invalid difficulty: " + diffName + ". Options: peaceful, easy, normal, hard"));
            return 0;
        }

        // Only the saved config changes. Unlike the gamemode and gamerule setters, this handler
        // neither resolves the world nor touches the rules component.
        WorldConfig config = WorldEngine.config().getOrCreateWorldConfig(worldName);
        config.setDifficulty(diff.name());
        WorldEngine.config().saveWorldConfig(config);

        source.method_45068(TextHelper.success("Set difficulty for '" + worldName + "' to " + diff.name().toLowerCase()));
        return 1;
    }

    /** /we rules <world> — show all configured rules. */
    private static int executeRulesShow(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();

        WorldConfig config = WorldEngine.config().getWorldConfig(worldName);
        // A world with no config still returns 1, because the reply is informational rather than
        // an error.
        if (config == null) {
            source.method_45068(TextHelper.info("No rules configured for '" + worldName + "'. Using server defaults."));
            return 1;
        }

        // Header
        source.method_45068(class_2561.method_43470("=== Rules for '" + worldName + "' ===").method_27692(class_124.field_1065));

        // Base rules
        source.method_45068(class_2561.method_43470("  Gamemode: " + config.getGamemode()).method_27692(class_124.field_1068));
        source.method_45068(class_2561.method_43470("  PvP: " + config.isPvp()).method_27692(class_124.field_1068));
        source.method_45068(class_2561.method_43470("  Difficulty: " + config.getDifficulty()).method_27692(class_124.field_1068));

        // Gamerule overrides
        Map<String, String> gamerules = config.getGamerules();
        // Overrides are listed in the map's own iteration order, one indented line per key =
        // value.
        if (gamerules.isEmpty()) {
            source.method_45068(class_2561.method_43470("  Gamerule overrides: none").method_27692(class_124.field_1080));
        } else {
            source.method_45068(class_2561.method_43470("  Gamerule overrides:").method_27692(class_124.field_1068));
            for (var entry : gamerules.entrySet()) {
                source.method_45068(class_2561.method_43470("    " + entry.getKey() + " = " + entry.getValue()).method_27692(class_124.field_1080));
            }
        }

        // Mob rules
        Map<String, Boolean> groupRules = config.getMobGroupRules();
        Map<String, Boolean> mobRules = config.getMobRules();
        // The mob section counts as empty only when both the group map and the single-mob map are
        // empty. If either has entries, the heading and both loops run.
        if (groupRules.isEmpty() && mobRules.isEmpty()) {
            source.method_45068(class_2561.method_43470("  Mob spawn rules: none").method_27692(class_124.field_1080));
        } else {
            source.method_45068(class_2561.method_43470("  Mob spawn rules:").method_27692(class_124.field_1068));
            // Group entries come before single-mob entries. Group keys are lower-cased and
            // prefixed with "[group]", while mob keys print as stored. Allow and deny lines use
            // different formatting constants.
            for (var entry : groupRules.entrySet()) {
                String status = entry.getValue() ? "allow" : "deny";
                source.method_45068(class_2561.method_43470("    [group] " + entry.getKey().toLowerCase() + ": " + status)
                    .method_27692(entry.getValue() ? class_124.field_1060 : class_124.field_1061));
            }
            for (var entry : mobRules.entrySet()) {
                String status = entry.getValue() ? "allow" : "deny";
                source.method_45068(class_2561.method_43470("    " + entry.getKey() + ": " + status)
                    .method_27692(entry.getValue() ? class_124.field_1060 : class_124.field_1061));
            }
        }

        return 1;
    }
}
