package dev.velvirio.worldengine.rules;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.config.WorldConfig;
import dev.velvirio.worldengine.gamerule.GameruleManager;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_124;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Central hub for WorldEngine's enforcement system.
 *
 * Registers Fabric event hooks (world change, respawn, join) that
 * trigger gamemode enforcement. Gamerule enforcement is delegated to
 * {@link GameruleManager}.
 *
 * Each event re-reads the player's CURRENT world config and applies it
 * immediately.
 */
public final class RulesManager {

    /** Register all enforcement hooks — call this once during mod init. */
    public static void registerEvents() {
        // Player changes dimension — apply new world's gamemode immediately
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD
                .register((player, origin, destination) -> {
                    // The hooks are registered once and can fire while no RulesManager exists;
                    // such events are dropped.
                    if (WorldEngine.rules() != null) {
                        WorldEngine.rules().enforceGamemode(player);
                    }
                });

        // Player respawns — destination world's gamemode
        ServerPlayerEvents.AFTER_RESPAWN
                .register((oldPlayer, newPlayer, alive) -> {
                    // The hook supplies both player objects, and enforcement targets newPlayer.
                    if (WorldEngine.rules() != null) {
                        WorldEngine.rules().enforceGamemode(newPlayer);
                    }
                });

        // Player joins — apply correct gamemode for their world
        ServerPlayerEvents.JOIN
                .register(player -> {
                    if (WorldEngine.rules() != null) {
                        WorldEngine.rules().enforceGamemode(player);
                    }
                });
    }

    /** Instance lifecycle. */
    public void initialize() {
        GameruleManager.initialize();
        WorldEngine.LOGGER.info("Rules enforcement initialized");
    }

    public void shutdown() {
        GameruleManager.shutdown();
    }

    // ── Gamemode enforcement ────────────────────────────────────────────

    /**
     * Read the player's CURRENT world gamemode from its config and apply it
     * if different. Always reads a fresh value — no caching.
     *
     * Skips worlds with no config and worlds with no configured gamemode.
     */
    public void enforceGamemode(class_3222 player) {
        // Every early return leaves the gamemode unchanged: no config manager, no config for the
        // world, no gamemode set, or an unrecognised name.
        if (WorldEngine.config() == null) return;

        // The config is looked up by the config name of the player's current world.
        class_3218 world = player.method_51469();
        String configName = WorldKeyHelper.configName(world);

        WorldConfig config = WorldEngine.config().getWorldConfig(configName);
        // No config for this world — leave the player alone.
        if (config == null) return;

        String gm = config.getGamemode();
        if (gm == null) return;

        // The configured name is lowercased before lookup, so its case in the config does not
        // matter. Unknown names hit the null fallback.
        class_1934 targetMode = class_1934.method_8378(gm.toLowerCase(), null);
        if (targetMode == null) return; // Invalid gamemode string — skip silently

        class_1934 currentMode = player.field_13974.method_14257();
        if (currentMode == targetMode) return; // Already correct — no-op

        // The message is sent only when the mode actually changed, so repeated events in the same
        // world stay silent.
        player.method_7336(targetMode);
        var msg = class_2561.method_43470(targetMode.method_8383().getString())
                .method_27692(gamemodeFormatting(targetMode));
        player.method_7353(msg, true);
    }

    /**
     * Invalidate the gamerule cache for a specific world so the next
     * config change is picked up immediately. Delegates to GameruleManager.
     */
    public void invalidateGameruleCache(class_3218 world) {
        GameruleManager.invalidate(world);
    }

    // ── Helpers ─────────────────────────────────────────────────────────

    private static class_124 gamemodeFormatting(class_1934 mode) {
        // There is no default branch, so this switch must list every class_1934 constant and a new
        // constant makes it fail to compile.
        return switch (mode) {
            case field_9215 -> class_124.field_1060;
            case field_9220 -> class_124.field_1075;
            case field_9216 -> class_124.field_1065;
            case field_9219 -> class_124.field_1080;
        };
    }
}
