/*
 * Registers and runs the world-management subcommands: create, two-step delete, tp, list, load and
 * unload. Each builder returns a literal node for a caller to attach under a parent command, and
 * all but list are gated by CommandUtil.opPerm(). Executors first check their arguments against
 * WorldEngine.config() and WorldEngine.worlds(). If a check fails they reply with an error and
 * return 0. The executors that change worlds or move players then pass the work to
 * method_9211().execute and return 1, and that task reports its own result or exception back to
 * the same source.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.util.TextHelper;
import dev.velvirio.worldengine.world.GeneratorType;

import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * /we <subcommand> — World creation, deletion, teleportation, and listing.
 */
final class WorldsCommands {
    /**
     * The whole name must match: 1 to 32 ASCII letters, digits, underscores or hyphens. For
     * example "My-World_2" passes, while "my world" or a 33-character name fails. The check runs
     * before lowercasing, so uppercase input is accepted and then folded.
     */
    private static final Pattern VALID_NAME = Pattern.compile("^[a-zA-Z0-9_-]{1,32}$");
    /**
     * Shared source of seeds for the create branches that give no explicit seed.
     */
    private static final Random RANDOM = new Random();

    private WorldsCommands() {}

    // ── create ──

    static LiteralArgumentBuilder<class_2168> create() {
        // There are three branches. A name alone uses the configured default generator and a
        // random seed. A name and generator use a random seed. A name, generator and seed use the
        // given seed. The 0 passed by the first two branches is ignored because randomSeed is
        // true, so an explicit seed of 0 is only possible through the third branch.
        return class_2170.method_9247("create")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("name", StringArgumentType.word())
                // /we create <name> — uses defaults, random seed
                .executes(ctx -> executeCreate(ctx, null, 0, true))
                // /we create <name> <generator> — random seed
                .then(class_2170.method_9244("generator", StringArgumentType.word())
                    .suggests(CommandUtil.GENERATOR_SUGGESTIONS)
                    .executes(ctx -> executeCreate(ctx, StringArgumentType.getString(ctx, "generator"), 0, true))
                    // /we create <name> <generator> <seed>
                    .then(class_2170.method_9244("seed", LongArgumentType.longArg())
                        .executes(ctx -> executeCreate(
                            ctx,
                            StringArgumentType.getString(ctx, "generator"),
                            LongArgumentType.getLong(ctx, "seed"),
                            false
                        ))
                    )
                )
            );
    }

    /**
     * The order matters: validate the raw name, lowercase it, reject duplicates, resolve the
     * generator, pick the seed, then hand off. Every early exit replies with an error and returns
     * 0. A null generatorName means the global default applies.
     */
    private static int executeCreate(CommandContext<class_2168> ctx, String generatorName, long seed, boolean randomSeed) {
        String rawName = StringArgumentType.getString(ctx, "name");
        class_2168 source = ctx.getSource();

        // Validate name
        if (!VALID_NAME.matcher(rawName).matches()) {
            source.method_45068(TextHelper.error("Invalid name. Use letters, numbers, hyphens, underscores (1-32 chars)."));
            return 0;
        }
        // Lowercasing after validation maps "MyWorld" and "myworld" to the same key, so the
        // duplicate check below catches both spellings.
        String name = rawName.toLowerCase();

        // Both sources are checked, so a configured world that is not loaded, or a loaded world,
        // blocks creation either way.
        if (WorldEngine.worlds().isLoaded(name) || WorldEngine.config().hasWorld(name)) {
            source.method_45068(TextHelper.error("World '" + name + "' already exists."));
            return 0;
        }

        // Resolve generator
        GeneratorType genType;
        if (generatorName != null) {
            genType = GeneratorType.fromString(generatorName);
            if (genType == null) {
                source.method_45068(TextHelper.error("Unknown generator: " + generatorName
                    + ". Options: overworld, amplified, large_biomes, nether, end, void, flat, caves, floating_islands"));
                return 0;
            }
        } else {
            // If the configured default does not resolve, because fromString returns null,
            // creation falls back to OVERWORLD instead of failing.
            GeneratorType defaultGen = GeneratorType.fromString(WorldEngine.config().getGlobalConfig().getDefaultGenerator());
            genType = defaultGen != null ? defaultGen : GeneratorType.OVERWORLD;
        }

        // When randomSeed is true the seed parameter is discarded entirely.
        long finalSeed = randomSeed ? RANDOM.nextLong() : seed;

        // This progress message is sent before the task is handed off. The success or failure
        // message comes later, from inside the task.
        source.method_45068(TextHelper.info("Creating world '" + name + "'..."));
        // Any Exception from createWorld is logged with its stack trace, and only its message is
        // shown to the source.
        source.method_9211().execute(() -> {
            try {
                WorldEngine.worlds().createWorld(name, genType, finalSeed);
                source.method_45068(TextHelper.success("World '" + name + "' created! Use /we tp " + name + " to visit."));
            } catch (Exception e) {
                WorldEngine.LOGGER.error("Failed to create world: {}", name, e);
                source.method_45068(TextHelper.error("Failed to create world: " + e.getMessage()));
            }
        });
        // A result of 1 means the task was handed off, not that the world was created.
        return 1;
    }

    // ── delete ──

    static LiteralArgumentBuilder<class_2168> delete() {
        // A name on its own only prints a warning. Deletion needs the trailing literal "confirm".
        return class_2170.method_9247("delete")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .suggests(CommandUtil.WORLD_SUGGESTIONS)
                .executes(WorldsCommands::executeDeleteWarn)
                .then(class_2170.method_9247("confirm")
                    .executes(WorldsCommands::executeDeleteConfirm)
                )
            );
    }

    /**
     * Changes nothing. It checks that a config entry exists and reports how many players the world
     * currently holds, using getPlayerCount.
     */
    private static int executeDeleteWarn(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        class_2168 source = ctx.getSource();

        if (!WorldEngine.config().hasWorld(name)) {
            source.method_45068(TextHelper.error("World '" + name + "' does not exist."));
            return 0;
        }

        int playerCount = WorldEngine.worlds().getPlayerCount(name);
        source.method_45068(TextHelper.warn("WARNING: This will permanently delete world '" + name + "'!"));
        if (playerCount > 0) {
            source.method_45068(TextHelper.warn(playerCount + " player(s) will be kicked to the overworld."));
        }
        source.method_45068(TextHelper.warn("Run /we delete " + name + " confirm to proceed."));
        return 1;
    }

    /**
     * Repeats the existence check on its own. Nothing records whether the warning step ran, so
     * confirm works even without a prior warning.
     */
    private static int executeDeleteConfirm(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        class_2168 source = ctx.getSource();

        if (!WorldEngine.config().hasWorld(name)) {
            source.method_45068(TextHelper.error("World '" + name + "' does not exist."));
            return 0;
        }

        source.method_9211().execute(() -> {
            try {
                // Load the world first if it is not loaded
                if (!WorldEngine.worlds().isLoaded(name)) {
                    WorldEngine.worlds().loadWorld(name);
                }
                boolean deleted = WorldEngine.worlds().deleteWorld(name);
                if (deleted) {
                    source.method_45068(TextHelper.success("World '" + name + "' deleted."));
                } else {
                    source.method_45068(TextHelper.error("Failed to delete world '" + name + "'."));
                }
            } catch (Exception e) {
                WorldEngine.LOGGER.error("Failed to delete world: {}", name, e);
                source.method_45068(TextHelper.error("Failed to delete: " + e.getMessage()));
            }
        });
        return 1;
    }

    // ── tp ──

    static LiteralArgumentBuilder<class_2168> tp() {
        // There are four forms: world; world x y z; world x y z player; and world player. Without
        // a player argument, the source itself must be a player. Coordinates are optional; without
        // them the target position is left to teleportPlayer.
        return class_2170.method_9247("tp")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word())
                .suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                // /we tp <world>
                .executes(ctx -> executeTeleport(ctx, null, false))
                // /we tp <world> <x> <y> <z>
                .then(class_2170.method_9244("x", DoubleArgumentType.doubleArg())
                    .then(class_2170.method_9244("y", DoubleArgumentType.doubleArg())
                        .then(class_2170.method_9244("z", DoubleArgumentType.doubleArg())
                            .executes(ctx -> executeTeleport(ctx, null, true))
                            // /we tp <world> <x> <y> <z> <player>
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests(CommandUtil.PLAYER_SUGGESTIONS)
                                .executes(ctx -> executeTeleport(ctx, StringArgumentType.getString(ctx, "player"), true))
                            )
                        )
                    )
                )
                // /we tp <world> <player> (string form for named target)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(CommandUtil.PLAYER_SUGGESTIONS)
                    .executes(ctx -> executeTeleport(ctx, StringArgumentType.getString(ctx, "player"), false))
                )
            );
    }

    /**
     * Checks run in order: the world first, then the target player. Coordinates are read from the
     * context only when hasCoords is true, because the forms without them have no x, y or z
     * arguments.
     */
    private static int executeTeleport(CommandContext<class_2168> ctx, String playerName, boolean hasCoords) {
        String worldName = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();

        class_3218 targetWorld = CommandUtil.resolveWorld(source.method_9211(), worldName);
        if (targetWorld == null) {
            // Separates a world that has a config entry but resolveWorld could not return, which
            // suggests /we load, from a name that is unknown altogether. When config() returns
            // null, the result is the "not found" message.
            if (WorldEngine.config() != null && WorldEngine.config().hasWorld(worldName)) {
                source.method_45068(TextHelper.error("World '" + worldName + "' is not loaded. Use /we load " + worldName + " first."));
            } else {
                source.method_45068(TextHelper.error("World '" + worldName + "' not found."));
            }
            return 0;
        }

        class_3222 target;
        if (playerName != null) {
            // Looks the player up by name among the players returned by method_3760(). A null
            // result means no such player and ends with 0.
            target = source.method_9211().method_3760().method_14566(playerName);
            if (target == null) {
                source.method_45068(TextHelper.error("Player '" + playerName + "' not found."));
                return 0;
            }
        } else {
            // With no name given, the target is the source's own player from method_44023. A null
            // means the command was not run by a player.
            target = source.method_44023();
            if (target == null) {
                source.method_45068(TextHelper.error("This command must be run by a player or specify a target."));
                return 0;
            }
        }

        final double x, y, z;
        final class_3222 finalTarget = target;

        // x, y and z are assigned only in this branch and read only inside its task.
        if (hasCoords) {
            x = DoubleArgumentType.getDouble(ctx, "x");
            y = DoubleArgumentType.getDouble(ctx, "y");
            z = DoubleArgumentType.getDouble(ctx, "z");
            source.method_9211().execute(() -> {
                boolean success = WorldEngine.worlds().teleportPlayer(finalTarget, worldName, x, y, z);
                if (success) {
                    // The coordinates shown are cast to int, which truncates toward zero. For
                    // example, -3.7, 64.0 and 12.9 appear as -3, 64, 12.
                    source.method_45068(TextHelper.success(finalTarget.method_5477().getString() + " teleported to '" + worldName + "' at " + (int) x + ", " + (int) y + ", " + (int) z));
                } else {
                    source.method_45068(TextHelper.error("Failed to teleport to '" + worldName + "'."));
                }
            });
        } else {
            source.method_9211().execute(() -> {
                // The destination point is chosen by the two-argument teleportPlayer.
                boolean success = WorldEngine.worlds().teleportPlayer(finalTarget, worldName);
                if (success) {
                    source.method_45068(TextHelper.success(finalTarget.method_5477().getString() + " teleported to '" + worldName + "'."));
                } else {
                    source.method_45068(TextHelper.error("Failed to teleport to '" + worldName + "'."));
                }
            });
        }
        return 1;
    }

    // ── list ──

    static LiteralArgumentBuilder<class_2168> list() {
        // There is no requires clause, so anyone who can reach the parent node can list worlds.
        return class_2170.method_9247("list")
            .executes(WorldsCommands::executeList);
    }

    /**
     * Reads all state synchronously and sends the reply directly, without a task.
     */
    private static int executeList(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        Set<String> allWorlds = WorldEngine.worlds().getAllWorldNames();
        if (allWorlds.isEmpty()) {
            source.method_45068(TextHelper.info("No WorldEngine worlds. Use /we create <name> to make one."));
            return 1;
        }

        source.method_45068(class_2561.method_43470("=== WorldEngine Worlds ===").method_27692(class_124.field_1065));
        // Each listed name is checked for loaded state, config and player count separately.
        for (String name : allWorlds) {
            boolean loaded = WorldEngine.worlds().isLoaded(name);
            WorldConfig config = WorldEngine.config().getWorldConfig(name);
            int players = WorldEngine.worlds().getPlayerCount(name);

            String status;
            // Not loaded gives UNLOADED. Loaded with 0 players gives IDLE. Any other loaded world
            // gives LOADED. The colour is set by the section-sign formatting code inside the
            // literal string.
            if (!loaded) {
                status = "§c[UNLOADED]";
            } else if (players == 0) {
                status = "§e[IDLE]";
            } else {
                status = "§a[LOADED]";
            }

            // Empty for unloaded worlds. For loaded ones, 1 gives " (1 player)" and 0 or 3 give "
            // (0 players)" or " (3 players)".
            String playerInfo = loaded ? " (" + players + " player" + (players != 1 ? "s" : "") + ")" : "";
            // "?" fills in for a listed name that has no WorldConfig.
            String generator = config != null ? config.getGenerator() : "?";
            String difficulty = config != null ? config.getDifficulty() : "?";

            // One line per world: name, status, player info, then generator and difficulty. Each
            // segment is appended with its own formatting.
            source.method_45068(
                class_2561.method_43470("  " + name + " ").method_27692(class_124.field_1068)
                    .method_10852(class_2561.method_43470(status))
                    .method_10852(class_2561.method_43470(playerInfo).method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(" - " + generator + ", " + difficulty).method_27692(class_124.field_1063))
            );
        }
        // The total counts every name, loaded or not.
        source.method_45068(class_2561.method_43470("Total: " + allWorlds.size() + " world(s)").method_27692(class_124.field_1080));
        return 1;
    }

    // ── load ──

    static LiteralArgumentBuilder<class_2168> load() {
        return class_2170.method_9247("load")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word())
                .suggests(CommandUtil.UNLOADED_WORLD_SUGGESTIONS)
                .executes(WorldsCommands::executeLoad)
            );
    }

    /**
     * A world that is already loaded is rejected with 0 before the config check, so the two
     * messages never both appear.
     */
    private static int executeLoad(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();

        if (WorldEngine.worlds().isLoaded(name)) {
            source.method_45068(TextHelper.warn("World '" + name + "' is already loaded."));
            return 0;
        }

        if (!WorldEngine.config().hasWorld(name)) {
            source.method_45068(TextHelper.error("No config found for world '" + name + "'."));
            return 0;
        }

        source.method_45068(TextHelper.info("Loading world '" + name + "'..."));
        source.method_9211().execute(() -> {
            try {
                // A null return from loadWorld is reported as failure, and so is a thrown
                // exception.
                class_3218 world = WorldEngine.worlds().loadWorld(name);
                if (world != null) {
                    source.method_45068(TextHelper.success("World '" + name + "' loaded."));
                } else {
                    source.method_45068(TextHelper.error("Failed to load world '" + name + "'."));
                }
            } catch (Exception e) {
                WorldEngine.LOGGER.error("Failed to load world: {}", name, e);
                source.method_45068(TextHelper.error("Failed to load: " + e.getMessage()));
            }
        });
        return 1;
    }

    // ── unload ──

    static LiteralArgumentBuilder<class_2168> unload() {
        return class_2170.method_9247("unload")
            .requires(CommandUtil.opPerm())
            .then(class_2170.method_9244("world", StringArgumentType.word())
                .suggests(CommandUtil.LOADED_WORLD_SUGGESTIONS)
                .executes(WorldsCommands::executeUnload)
            );
    }

    /**
     * There is no confirm step. The player warning is only informational, and the unload proceeds
     * straight away.
     */
    private static int executeUnload(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "world");
        class_2168 source = ctx.getSource();

        if (!WorldEngine.worlds().isLoaded(name)) {
            source.method_45068(TextHelper.error("World '" + name + "' is not loaded."));
            return 0;
        }

        // The count is read before the task runs, so it reflects the moment the command was
        // issued.
        int playerCount = WorldEngine.worlds().getPlayerCount(name);
        if (playerCount > 0) {
            source.method_45068(TextHelper.warn(playerCount + " player(s) in this world will be kicked to the overworld."));
        }

        source.method_9211().execute(() -> {
            try {
                // The reply depends only on unloadWorld's boolean, or on an exception that is
                // logged and reported.
                boolean unloaded = WorldEngine.worlds().unloadWorld(name);
                if (unloaded) {
                    source.method_45068(TextHelper.success("World '" + name + "' unloaded."));
                } else {
                    source.method_45068(TextHelper.error("Failed to unload world '" + name + "'."));
                }
            } catch (Exception e) {
                WorldEngine.LOGGER.error("Failed to unload world: {}", name, e);
                source.method_45068(TextHelper.error("Failed to unload: " + e.getMessage()));
            }
        });
        return 1;
    }
}
