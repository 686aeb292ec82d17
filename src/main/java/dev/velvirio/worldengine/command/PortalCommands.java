/*
 * Builds the "portal" command tree and its handlers, which check the caller and then delegate to
 * WorldEngine.portals(). Every branch except list requires operator permission. The name, link,
 * unlink and info handlers first reject a source that is not a player and an uninitialised portal
 * system. Their result is 1 or 0 according to the boolean from the portal manager, which sends any
 * further feedback itself. Info and list format LinkedPortal fields into styled chat lines, and
 * clear hands its work to method_9211().execute.
 */
package dev.velvirio.worldengine.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.portal.LinkedPortal;
import dev.velvirio.worldengine.util.TextHelper;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

final class PortalCommands {

    /**
     * Only the static builder and handlers are used.
     */
    private PortalCommands() {}

    /**
     * The target argument can end the link command, which runs executeLink, or be followed by
     * three doubles, which runs executeLinkCoords. In the second case target is read as a world
     * name. Clear takes an optional world, and omitting it passes null, which stands for every
     * world.
     */
    static LiteralArgumentBuilder<class_2168> portal() {
        return class_2170.method_9247("portal")
            .then(class_2170.method_9247("name")
                .requires(CommandUtil.opPerm())
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(PortalCommands::executeName)))
            .then(class_2170.method_9247("link")
                .requires(CommandUtil.opPerm())
                .then(class_2170.method_9244("target", StringArgumentType.word())
                    .suggests(CommandUtil.PORTAL_LINK_SUGGESTIONS)
                    .then(class_2170.method_9244("x", DoubleArgumentType.doubleArg())
                        .then(class_2170.method_9244("y", DoubleArgumentType.doubleArg())
                            .then(class_2170.method_9244("z", DoubleArgumentType.doubleArg())
                                .executes(PortalCommands::executeLinkCoords))))
                    .executes(PortalCommands::executeLink)))
            .then(class_2170.method_9247("unlink")
                .requires(CommandUtil.opPerm())
                .executes(PortalCommands::executeUnlink))
            .then(class_2170.method_9247("info")
                .requires(CommandUtil.opPerm())
                .executes(PortalCommands::executeInfo))
            .then(class_2170.method_9247("list")
                .executes(PortalCommands::executeList))
            .then(class_2170.method_9247("clear")
                .requires(CommandUtil.opPerm())
                .executes(ctx -> executeClear(ctx, null))
                .then(class_2170.method_9244("world", StringArgumentType.word())
                    .suggests(CommandUtil.ALL_WORLD_SUGGESTIONS)
                    .executes(ctx -> executeClear(ctx, StringArgumentType.getString(ctx, "world")))));
    }

    /**
     * After the checks the handler sends nothing itself. Any message on the namePortal path comes
     * from the portal manager, and the result is 1 only when it returns true.
     */
    private static int executeName(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        class_2168 source = ctx.getSource();
        // A null value here is treated as a non-player source and rejected before the portal
        // system is touched.
        class_3222 player = source.method_44023();

        if (player == null) {
            source.method_45068(TextHelper.error("This command must be run by a player."));
            return 0;
        }

        // WorldEngine.portals() can be null, so every handler checks it before use instead of
        // failing with an exception.
        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        return WorldEngine.portals().namePortal(player, name) ? 1 : 0;
    }

    /**
     * Portal names take precedence over world names. With a portal named "spawn", `portal link
     * spawn` makes a bidirectional link even if a world called "spawn" exists. With no portal of
     * that name, the same text becomes a one-way link to the world.
     */
    private static int executeLink(CommandContext<class_2168> ctx) {
        String target = StringArgumentType.getString(ctx, "target");
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();

        if (player == null) {
            source.method_45068(TextHelper.error("This command must be run by a player."));
            return 0;
        }

        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        LinkedPortal namedPortal = WorldEngine.portals().findPortalByName(target);
        if (namedPortal != null) {
            return WorldEngine.portals().linkPortalBidirectional(player, target) ? 1 : 0;
        } else {
            return WorldEngine.portals().linkPortal(player, target) ? 1 : 0;
        }
    }

    /**
     * No portal-name lookup happens on this path. The target is passed as a world name, together
     * with the raw double coordinates, unrounded.
     */
    private static int executeLinkCoords(CommandContext<class_2168> ctx) {
        String worldName = StringArgumentType.getString(ctx, "target");
        double x = DoubleArgumentType.getDouble(ctx, "x");
        double y = DoubleArgumentType.getDouble(ctx, "y");
        double z = DoubleArgumentType.getDouble(ctx, "z");
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();

        if (player == null) {
            source.method_45068(TextHelper.error("This command must be run by a player."));
            return 0;
        }

        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        return WorldEngine.portals().linkPortalWithCoords(player, worldName, x, y, z) ? 1 : 0;
    }

    private static int executeUnlink(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();

        if (player == null) {
            source.method_45068(TextHelper.error("This command must be run by a player."));
            return 0;
        }

        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        return WorldEngine.portals().unlinkPortal(player) ? 1 : 0;
    }

    /**
     * This handler reports on the portal selected earlier by the player. Without a selection it
     * replies with the hint below and returns 0.
     */
    private static int executeInfo(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_44023();

        if (player == null) {
            source.method_45068(TextHelper.error("This command must be run by a player."));
            return 0;
        }

        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        Optional<LinkedPortal> portalOpt = WorldEngine.portals().getSelectedPortalInfo(player);

        if (portalOpt.isEmpty()) {
            source.method_45068(TextHelper.error(
                    "No linked portal selected. Right-click a portal frame with an empty hand first."));
            return 0;
        }

        LinkedPortal portal = portalOpt.get();
        String worldName = WorldKeyHelper.configName(portal.getWorld());
        class_2338 pos = portal.getLowerCorner();
        // Width and height are each shown plus 2. A portal with width 2 and height 3 prints "4x5",
        // and list uses the same formula.
        String size = (portal.getWidth() + 2) + "x" + (portal.getHeight() + 2);

        source.method_45068(class_2561.method_43470("=== Portal Info ===")
                .method_27692(class_124.field_1065));

        // The name line appears only when the portal has a name. The remaining lines are always
        // printed.
        if (portal.getName() != null) {
            source.method_45068(class_2561.method_43470("  Name: ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(portal.getName())
                            .method_27692(class_124.field_1068)));
        }

        source.method_45068(class_2561.method_43470("  World: ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(worldName)
                        .method_27692(class_124.field_1068)));

        source.method_45068(class_2561.method_43470("  Position: ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(pos.method_10263() + ", " + pos.method_10264() + ", "
                        + pos.method_10260())
                        .method_27692(class_124.field_1068)));

        source.method_45068(class_2561.method_43470("  Size: ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(size)
                        .method_27692(class_124.field_1068)));

        source.method_45068(class_2561.method_43470("  Frame type: ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(portal.getFrameBlockId())
                        .method_27692(class_124.field_1068)));

        source.method_45068(class_2561.method_43470("  Status: ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(portal.isActive() ? "ACTIVE" : "INACTIVE")
                        .method_27692(portal.isActive() ? class_124.field_1060 : class_124.field_1080)));

        // A null destination world means "Not linked", even if a linked portal name is set. A set
        // linked name picks the bidirectional label; otherwise the one-way label shows the world.
        if (portal.getDestinationWorld() != null) {
            String linkType = (portal.getLinkedPortalName() != null)
                    ? " ↔ \"" + portal.getLinkedPortalName() + "\" (bidirectional)"
                    : " → " + portal.getDestinationWorld() + " (one-way)";
            source.method_45068(class_2561.method_43470("  Link: ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(linkType)
                            .method_27692(class_124.field_1075)));
            // Custom coordinates are printed with one decimal place by String.format, so 10.25
            // prints as "10.3". The default locale may make the decimal separator a comma.
            if (portal.hasCustomCoords()) {
                source.method_45068(class_2561.method_43470("  Destination: ")
                        .method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470(String.format("%.1f, %.1f, %.1f",
                                portal.getDestX(), portal.getDestY(), portal.getDestZ()))
                                .method_27692(class_124.field_1068)));
            }
        } else {
            source.method_45068(class_2561.method_43470("  Link: ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470("Not linked")
                            .method_27692(class_124.field_1061)));
        }

        return 1;
    }

    /**
     * Needs neither a player nor operator permission. An empty list is reported as information and
     * still returns 1.
     */
    private static int executeList(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();

        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        List<LinkedPortal> portals = WorldEngine.portals().getAllLinkedPortals();

        if (portals.isEmpty()) {
            source.method_45068(TextHelper.info("No portals configured."));
            return 1;
        }

        source.method_45068(class_2561.method_43470("=== WorldEngine Portals ===")
                .method_27692(class_124.field_1065));

        for (LinkedPortal portal : portals) {
            String worldName = WorldKeyHelper.configName(portal.getWorld());
            class_2338 pos = portal.getLowerCorner();
            // The status string carries its own inline formatting codes, so it is appended without
            // a style call, unlike the other parts of the line.
            String status = portal.isActive() ? "\u00a7a[ACTIVE]" : "\u00a77[INACTIVE]";
            String size = (portal.getWidth() + 2) + "x" + (portal.getHeight() + 2);

            String namePrefix = portal.getName() != null
                    ? "\"" + portal.getName() + "\" "
                    : "";

            String linkInfo;
            // This check runs in the opposite order from info: a linked portal name wins over the
            // destination world. A portal with a linked name but no destination world is shown as
            // linked here but as "Not linked" by info.
            if (portal.getLinkedPortalName() != null) {
                linkInfo = " ↔ \"" + portal.getLinkedPortalName() + "\"";
            } else if (portal.getDestinationWorld() != null) {
                linkInfo = " → " + portal.getDestinationWorld();
            } else {
                linkInfo = " (unlinked)";
            }

            source.method_45068(class_2561.method_43470("  " + namePrefix + worldName + " ")
                    .method_27692(class_124.field_1068)
                    .method_10852(class_2561.method_43470(status))
                    .method_10852(class_2561.method_43470(linkInfo)
                            .method_27692(class_124.field_1075))
                    .method_10852(class_2561.method_43470(" at " + pos.method_10263() + "," + pos.method_10264() + ","
                            + pos.method_10260() + " (" + size + ")")
                            .method_27692(class_124.field_1080)));
        }

        // The total counts every returned portal, unlinked and inactive ones included.
        source.method_45068(class_2561.method_43470("Total: " + portals.size() + " portal(s)")
                .method_27692(class_124.field_1080));

        return 1;
    }

    /**
     * A null worldFilter clears portals in all worlds. A non-null value is passed through to
     * clearPortals as typed, without validation here.
     */
    private static int executeClear(CommandContext<class_2168> ctx, String worldFilter) {
        class_2168 source = ctx.getSource();

        if (WorldEngine.portals() == null) {
            source.method_45068(TextHelper.error("Portal system not initialized."));
            return 0;
        }

        // The success message is sent from inside the task, after clearPortals returns. The 1
        // returned below does not depend on what clearPortals does.
        source.method_9211().execute(() -> {
            WorldEngine.portals().clearPortals(worldFilter);
            if (worldFilter != null) {
                source.method_45068(TextHelper.success("Cleared all portals in '" + worldFilter + "'."));
            } else {
                source.method_45068(TextHelper.success("Cleared all portals."));
            }
        });

        return 1;
    }
}
