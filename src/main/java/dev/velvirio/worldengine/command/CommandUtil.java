/*
 * Holds the pieces the command trees share: a permission predicate, a world lookup and Brigadier
 * suggestion providers. Providers that depend on a manager read it through WorldEngine's static
 * accessors and return an empty result while it is null. Some hand a whole collection to
 * class_2172.method_9265. The others add candidates one by one through suggestMatching, which
 * applies a case-insensitive prefix filter, so they can combine several sources in one list.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.portal.LinkedPortal;
import dev.velvirio.worldengine.util.WorldKeyHelper;
import dev.velvirio.worldengine.world.GeneratorType;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_1311;
import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Shared utilities and suggestion providers used by the command classes.
 */
final class CommandUtil {

        private CommandUtil() {
        }

        // ── Permission check ─────────────────────────────────────────────────────────

        static Predicate<class_2168> opPerm() {
                // Returns a fresh predicate on each call. InventoryCommands attaches it with
                // requires on its root literal, so a source that fails it cannot reach any node
                // below.
                return src -> src.method_75037()
                                .hasPermission(new class_12087.class_12089(class_12094.field_63198));
        }

        // ── World resolution ──────────────────────────────────────────────────────────

        /**
         * Resolves a world by its config name.
         * Tries WorldEngine's WorldManager first (loading the world if needed),
         * then falls back to scanning the server's loaded world list.
         */
        @Nullable
        static class_3218 resolveWorld(MinecraftServer server, String configName) {
                // The scan below still runs when the manager exists but returns null, so a loaded
                // world it does not resolve can still be found by its configName.
                if (WorldEngine.worlds() != null) {
                        class_3218 weWorld = WorldEngine.worlds().ensureLoaded(configName);
                        if (weWorld != null)
                                return weWorld;
                }
                for (class_3218 world : server.method_3738()) {
                        if (WorldKeyHelper.configName(world).equals(configName)) {
                                return world;
                        }
                }
                // Null means neither source matched, and callers must handle it.
                return null;
        }

        // ── Suggestion providers ──────────────────────────────────────────────────────

        /** Suggests {@code text} only when it starts with what is typed so far, ignoring case. */
        private static void suggestMatching(SuggestionsBuilder builder, String text) {
                // Example: with "OV" typed, the remaining lower case is "ov". "Overworld"
                // lowercases to "overworld", matches, and is suggested with its original casing,
                // while "nether" is dropped.
                if (text.toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                        builder.suggest(text);
                }
        }

        /**
         * Offers every world name the manager knows, loaded or not.
         */
        static final SuggestionProvider<class_2168> WORLD_SUGGESTIONS = (ctx, builder) -> {
                if (WorldEngine.worlds() != null) {
                        return class_2172.method_9265(WorldEngine.worlds().getAllWorldNames(), builder);
                }
                return builder.buildFuture();
        };

        static final SuggestionProvider<class_2168> LOADED_WORLD_SUGGESTIONS = (ctx, builder) -> {
                if (WorldEngine.worlds() != null) {
                        return class_2172.method_9265(WorldEngine.worlds().getLoadedWorldNames(), builder);
                }
                return builder.buildFuture();
        };

        /**
         * Set difference of all names and loaded names; for example, all {a, b, c} with loaded {b}
         * suggests a and c.
         */
        static final SuggestionProvider<class_2168> UNLOADED_WORLD_SUGGESTIONS = (ctx, builder) -> {
                if (WorldEngine.worlds() != null) {
                        Set<String> all = WorldEngine.worlds().getAllWorldNames();
                        Set<String> loaded = WorldEngine.worlds().getLoadedWorldNames();
                        return class_2172.method_9265(
                                        all.stream().filter(n -> !loaded.contains(n)).toList(), builder);
                }
                return builder.buildFuture();
        };

        static final SuggestionProvider<class_2168> ALL_WORLD_SUGGESTIONS = (ctx, builder) -> {
                // Combines two sources, so a managed world that is also loaded is passed to the
                // builder by both loops.
                MinecraftServer server = ctx.getSource().method_9211();

                // Suggest all currently loaded Minecraft worlds (vanilla + WorldEngine)
                for (class_3218 world : server.method_3738()) {
                        suggestMatching(builder, WorldKeyHelper.configName(world));
                }
                // Also suggest WorldEngine worlds that may not be loaded right now
                if (WorldEngine.worlds() != null) {
                        for (String name : WorldEngine.worlds().getAllWorldNames()) {
                                suggestMatching(builder, name);
                        }
                }
                return builder.buildFuture();
        };

        /**
         * Enum constant names are offered in lower case, and matching uses the lowered text, so
         * the case the user types does not matter.
         */
        static final SuggestionProvider<class_2168> GENERATOR_SUGGESTIONS = (ctx, builder) -> {
                for (GeneratorType type : GeneratorType.values()) {
                        suggestMatching(builder, type.name().toLowerCase());
                }
                return builder.buildFuture();
        };

        /**
         * Draws from three sources into one list: named portals, loaded worlds and managed world
         * names, with no marker telling them apart.
         */
        static final SuggestionProvider<class_2168> PORTAL_LINK_SUGGESTIONS = (ctx, builder) -> {
                // Suggest existing portal names
                if (WorldEngine.portals() != null) {
                        for (LinkedPortal portal : WorldEngine.portals().getAllLinkedPortals()) {
                                // Unnamed portals are skipped because suggestMatching calls
                                // toLowerCase on the text and cannot take null.
                                if (portal.getName() != null) {
                                        suggestMatching(builder, portal.getName());
                                }
                        }
                }
                MinecraftServer server = ctx.getSource().method_9211();

                // Also suggest Minecraft dimensions
                for (class_3218 world : server.method_3738()) {
                        suggestMatching(builder, WorldKeyHelper.configName(world));
                }
                // Also suggest all managed world names
                if (WorldEngine.worlds() != null) {
                        for (String name : WorldEngine.worlds().getAllWorldNames()) {
                                suggestMatching(builder, name);
                        }
                }
                return builder.buildFuture();
        };

        static final SuggestionProvider<class_2168> INVENTORY_GROUP_SUGGESTIONS = (ctx, builder) -> {
                if (WorldEngine.inventory() != null) {
                        return class_2172.method_9265(WorldEngine.inventory().getGroupNames(), builder);
                }
                return builder.buildFuture();
        };

        /**
         * Reads the already parsed group argument from the context, so it only works on a node
         * below an argument named group, as with inventory <group> remove.
         */
        static final SuggestionProvider<class_2168> WORLDS_IN_GROUP_SUGGESTIONS = (ctx, builder) -> {
                if (WorldEngine.inventory() != null) {
                        String group = StringArgumentType.getString(ctx, "group");
                        return class_2172.method_9265(WorldEngine.inventory().getWorldsInGroup(group), builder);
                }
                return builder.buildFuture();
        };

        static final SuggestionProvider<class_2168> GAMERULE_SUGGESTIONS = (ctx, builder) -> {
                // Walks every entry of registry class_7923.field_64251 and offers the method_12832
                // part of each entry key's method_29177 value, not the full toString form used for
                // entity types below.
                class_7923.field_64251.method_42017()
                                .forEach(entry -> suggestMatching(builder, entry.method_40237().method_29177().method_12832()));
                return builder.buildFuture();
        };

        static final SuggestionProvider<class_2168> ENTITY_TYPE_SUGGESTIONS = (ctx, builder) -> {
                class_7923.field_41177.method_42017()
                                .forEach(entry -> suggestMatching(builder, entry.method_40237().method_29177().toString()));
                return builder.buildFuture();
        };

        /**
         * Spawn groups come from the class_1311 enum, are lowercased, and are filtered by
         * class_2172.method_9265 rather than suggestMatching.
         */
        static final SuggestionProvider<class_2168> SPAWN_GROUP_SUGGESTIONS = (ctx, builder) -> class_2172
                        .method_9265(Arrays.stream(class_1311.values())
                                        .map(g -> g.name().toLowerCase()).toList(), builder);

        static final SuggestionProvider<class_2168> PLAYER_SUGGESTIONS = (ctx, builder) -> class_2172
                        .method_9253(ctx.getSource().method_9211().method_3858(), builder);
}
