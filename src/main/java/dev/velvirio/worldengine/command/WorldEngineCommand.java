/*
 * Attaches every /we sub-command to a single "we" literal on the given dispatcher.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

/**
 * Root /we command dispatcher.
 * Delegates to sub-command modules: WorldsCommands, RuleCommands, MobCommands,
 * InventoryCommands, StatusCommand, PortalCommands.
 */
public final class WorldEngineCommand {

    private WorldEngineCommand() {}

    /**
     * The root literal has no requires check, so access depends on each child. In RuleCommands and
     * StatusCommand, every child except rules adds CommandUtil.opPerm(). Each builder is called
     * anew on every register call, so each call builds a fresh tree.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("we")
                .then(WorldsCommands.create())
                .then(WorldsCommands.delete())
                .then(WorldsCommands.tp())
                .then(WorldsCommands.list())
                .then(WorldsCommands.load())
                .then(WorldsCommands.unload())
                .then(RuleCommands.gamemode())
                .then(RuleCommands.pvp())
                .then(RuleCommands.gamerule())
                .then(RuleCommands.difficulty())
                .then(RuleCommands.rules())
                .then(MobCommands.mobs())
                .then(InventoryCommands.inventory())
                .then(StatusCommand.status())
                .then(PortalCommands.portal())
        );
    }
}
