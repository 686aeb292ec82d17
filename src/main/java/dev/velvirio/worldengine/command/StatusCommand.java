/*
 * Registers /we status, which prints one line per world from PerformanceManager's status map and
 * then a loaded/total count. Each line joins a state tag, chosen from load state, player count and
 * idle time, with optional player and last-save parts. formatDuration turns the second counts into
 * short text.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.performance.PerformanceManager;
import dev.velvirio.worldengine.util.TextHelper;

import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/** Command for /we status. */
final class StatusCommand {

    private StatusCommand() {}

    static LiteralArgumentBuilder<class_2168> status() {
        return class_2170.method_9247("status")
            .requires(CommandUtil.opPerm())
            .executes(StatusCommand::executeStatus);
    }

    private static int executeStatus(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();

        // WorldEngine.worlds() is only checked for null here, but if either component is missing
        // the command returns 0 before reading any status.
        if (WorldEngine.performance() == null || WorldEngine.worlds() == null) {
            source.method_45068(TextHelper.error("WorldEngine not fully initialized."));
            return 0;
        }

        Map<String, PerformanceManager.WorldStatus> statuses = WorldEngine.performance().getWorldStatuses();
        if (statuses.isEmpty()) {
            source.method_45068(TextHelper.info("No WorldEngine worlds configured."));
            return 1;
        }

        source.method_45068(class_2561.method_43470("=== WorldEngine Status ===").method_27692(class_124.field_1065));
        for (var entry : statuses.entrySet()) {
            String name = entry.getKey();
            PerformanceManager.WorldStatus status = entry.getValue();
            String state;
            // The checks run in order: unloaded comes first, then any players, then positive idle
            // time, and LOADED is left for a loaded world with neither. The tags carry their own §
            // codes inside a line that is also styled.
            if (!status.loaded()) {
                state = "§7[UNLOADED]";
            } else if (status.players() > 0) {
                state = "§a[ACTIVE]";
            } else if (status.idleSeconds() > 0) {
                state = "§e[IDLE " + formatDuration(status.idleSeconds()) + "]";
            } else {
                state = "§a[LOADED]";
            }

            // A negative lastSaveSecondsAgo leaves the save part out. The player part appears only
            // for loaded worlds, pluralised unless the count is exactly 1, as in "lobby [ACTIVE] |
            // 2 players | saved 1m 5s ago".
            String saveInfo = status.lastSaveSecondsAgo() >= 0
                ? " | saved " + formatDuration(status.lastSaveSecondsAgo()) + " ago" : "";
            String playerInfo = status.loaded() ? " | " + status.players() + " player" + (status.players() != 1 ? "s" : "") : "";

            source.method_45068(class_2561.method_43470("  " + name + " " + state + playerInfo + saveInfo)
                .method_27692(class_124.field_1068));
        }

        int loaded = (int) statuses.values().stream().filter(PerformanceManager.WorldStatus::loaded).count();
        int total = statuses.size();
        source.method_45068(class_2561.method_43470("  " + loaded + "/" + total + " worlds loaded").method_27692(class_124.field_1080));

        return 1;
    }

    /**
     * Three ranges: 45 gives "45s", 125 gives "2m 5s", and 3725 gives "1h 2m" because the leftover
     * seconds are dropped at an hour or more. Callers pass only idle times above 0 or save ages of
     * at least 0.
     */
    private static String formatDuration(long seconds) {
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m " + (seconds % 60) + "s";
        return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
    }
}
