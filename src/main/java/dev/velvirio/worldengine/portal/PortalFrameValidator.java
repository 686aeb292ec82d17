/*
 * Decides whether the open space around a clicked position is enclosed by a complete rectangular
 * frame made of a single block, and if so returns its corner, size, axis, block id and all
 * positions. validateFrame tries axis field_11048, then field_11051. For each axis, tryAxis scans
 * outward to the walls, sizes the opening and derives the lower corner. validateFullFrame then
 * rechecks every frame and interior block. Open means method_26215 is true or the state is
 * WorldEngine.PORTAL_BLOCK; any other state is a wall.
 */
package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.WorldEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class PortalFrameValidator {

    public static final int MIN_WIDTH = 2;
    public static final int MIN_HEIGHT = 3;
    /**
     * Bounds the whole frame including both walls, so the widest opening accepted is 21.
     */
    static final int DEFAULT_MAX_SIZE = 23;

    private PortalFrameValidator() {
    }

    /**
     * framePositions lists the bottom row, then the two side blocks of each interior row, then the
     * top row. That gives 2*(width+2)+2*height entries, for example 14 for a 2 by 3 opening.
     */
    public record FrameResult(
            class_2338 lowerCorner,
            int width,
            int height,
            class_2350.class_2351 axis,
            String frameBlockId,
            List<class_2338> interiorPositions,
            List<class_2338> framePositions
    ) {
    }

    /**
     * The first axis that yields a frame wins, so field_11048 is preferred when both would match.
     */
    public static Optional<FrameResult> validateFrame(class_3218 world, class_2338 clickedPos, int maxSize) {
        if (maxSize <= 0) {
            maxSize = DEFAULT_MAX_SIZE;
        }

        Optional<FrameResult> xResult = tryAxis(world, clickedPos, class_2350.class_2351.field_11048, maxSize);
        if (xResult.isPresent()) {
            return xResult;
        }
        return tryAxis(world, clickedPos, class_2350.class_2351.field_11051, maxSize);
    }

    private static Optional<FrameResult> tryAxis(class_3218 world, class_2338 clickedPos, class_2350.class_2351 axis, int maxSize) {
        class_2350 horizontal = axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;
        class_2350 vertical = class_2350.field_11036;

        // Neighbours are tried in the order horizontal, its opposite, field_11036, field_11033,
        // and only the first open one is used. Because that position is open, the recursive call
        // skips this branch and recurses no further.
        if (isScanBoundary(world, clickedPos)) {
            // Clicked on a solid block: restart the search from an adjacent open block
            class_2350[] tryDirs = {horizontal, horizontal.method_10153(), class_2350.field_11036, class_2350.field_11033};
            for (class_2350 dir : tryDirs) {
                class_2338 adj = clickedPos.method_10093(dir);
                if (isInteriorBlock(world, adj)) {
                    return tryAxis(world, adj, axis, maxSize);
                }
            }
            return Optional.empty();
        }

        // Scan left
        int leftScan = 0;
        // leftScan is the distance to the first wall on the negative side, with 0 meaning no wall
        // within maxSize. Blocks crossed here are not tested for openness; validateFullFrame
        // checks every interior position later.
        for (int i = 1; i <= maxSize; i++) {
            class_2338 testPos = clickedPos.method_10079(horizontal, -i);
            if (isScanBoundary(world, testPos)) {
                leftScan = i;
                break;
            }
        }
        if (leftScan == 0) {
            return Optional.empty();
        }

        class_2338 leftWall = clickedPos.method_10079(horizontal, -leftScan);

        // Scan right
        int rightScan = 0;
        for (int i = 1; i <= maxSize; i++) {
            class_2338 testPos = clickedPos.method_10079(horizontal, i);
            if (isScanBoundary(world, testPos)) {
                rightScan = i;
                break;
            }
            if (!isInteriorBlock(world, testPos)) {
                return Optional.empty();
            }
        }
        if (rightScan == 0) {
            return Optional.empty();
        }

        // Walls at distances leftScan and rightScan enclose leftScan+rightScan-1 open blocks,
        // counting the click itself. For example, walls at -2 and +3 give 4. The +2 adds both
        // walls so the whole frame fits in maxSize.
        int interiorWidth = leftScan + rightScan - 1;
        if (interiorWidth < MIN_WIDTH || interiorWidth + 2 > maxSize) {
            return Optional.empty();
        }

        // Scan down
        int downScan = 0;
        for (int i = 1; i <= maxSize; i++) {
            class_2338 testPos = clickedPos.method_10079(vertical, -i);
            if (isScanBoundary(world, testPos)) {
                downScan = i;
                break;
            }
            if (!isInteriorBlock(world, testPos)) {
                return Optional.empty();
            }
        }
        if (downScan == 0) {
            if (!isScanBoundary(world, clickedPos.method_10074())) {
                return Optional.empty();
            }
            downScan = 1;
        }

        // Scan up
        int upScan = 0;
        for (int i = 1; i <= maxSize; i++) {
            class_2338 testPos = clickedPos.method_10079(vertical, i);
            if (isScanBoundary(world, testPos)) {
                upScan = i;
                break;
            }
            if (!isInteriorBlock(world, testPos)) {
                return Optional.empty();
            }
        }
        if (upScan == 0) {
            return Optional.empty();
        }

        // Uses the same arithmetic as the width: walls at -1 and +3 give 3, the minimum height.
        int interiorHeight = downScan + upScan - 1;
        if (interiorHeight < MIN_HEIGHT || interiorHeight + 2 > maxSize) {
            return Optional.empty();
        }

        class_2338 bottomWall = clickedPos.method_10079(vertical, -downScan);
        // On axis field_11048, method_10263 of leftWall is stepped by 1; on field_11051,
        // method_10260 is. The middle coordinate is one past bottomWall.
        class_2338 lowerCorner = new class_2338(
                axis == class_2350.class_2351.field_11048 ? leftWall.method_10263() + 1 : leftWall.method_10263(),
                bottomWall.method_10264() + 1,
                axis == class_2350.class_2351.field_11051 ? leftWall.method_10260() + 1 : leftWall.method_10260()
        );

        return validateFullFrame(world, lowerCorner, interiorWidth, interiorHeight, axis);
    }

    private static Optional<FrameResult> validateFullFrame(class_3218 world, class_2338 lowerCorner,
                                                           int width, int height, class_2350.class_2351 axis) {
        class_2350 horizontal = axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;

        List<class_2338> framePositions = new ArrayList<>();
        List<class_2338> interiorPositions = new ArrayList<>();

        // frameOrigin is the corner wall block, one step against horizontal and one method_10074
        // step from lowerCorner. Every position below is an offset from it.
        class_2338 frameOrigin = lowerCorner.method_10079(horizontal, -1).method_10074();
        int frameWidth = width + 2;
        int frameHeight = height + 2;

        // The frame material is whatever block sits at frameOrigin. It must pass
        // PortalMaterials.isValidFrameBlock, and every other frame position must be that same
        // block.
        class_2248 frameBlock = world.method_8320(frameOrigin).method_26204();
        if (!PortalMaterials.isValidFrameBlock(frameBlock)) {
            return Optional.empty();
        }

        String frameBlockId = class_7923.field_41175.method_10221(frameBlock).toString();

        // Bottom frame row
        for (int h = 0; h < frameWidth; h++) {
            class_2338 pos = frameOrigin.method_10079(horizontal, h);
            if (!isMatchingFrameBlock(world, pos, frameBlock)) {
                return Optional.empty();
            }
            framePositions.add(pos);
        }

        // Side walls and interior
        for (int v = 1; v <= height; v++) {
            class_2338 leftPos = frameOrigin.method_10086(v);
            if (!isMatchingFrameBlock(world, leftPos, frameBlock)) {
                return Optional.empty();
            }
            framePositions.add(leftPos);

            class_2338 rightPos = frameOrigin.method_10079(horizontal, frameWidth - 1).method_10086(v);
            if (!isMatchingFrameBlock(world, rightPos, frameBlock)) {
                return Optional.empty();
            }
            framePositions.add(rightPos);

            for (int h = 1; h <= width; h++) {
                class_2338 pos = frameOrigin.method_10079(horizontal, h).method_10086(v);
                if (!isInteriorBlock(world, pos)) {
                    return Optional.empty();
                }
                interiorPositions.add(pos);
            }
        }

        // Top frame row
        int topY = frameHeight - 1;
        for (int h = 0; h < frameWidth; h++) {
            class_2338 pos = frameOrigin.method_10079(horizontal, h).method_10086(topY);
            if (!isMatchingFrameBlock(world, pos, frameBlock)) {
                return Optional.empty();
            }
            framePositions.add(pos);
        }

        return Optional.of(new FrameResult(lowerCorner, width, height, axis, frameBlockId, interiorPositions, framePositions));
    }

    private static boolean isMatchingFrameBlock(class_3218 world, class_2338 pos, class_2248 expected) {
        return world.method_8320(pos).method_27852(expected);
    }

    /**
     * This test and isInteriorBlock are exact opposites, so every state counts as either a wall or
     * open.
     */
    private static boolean isScanBoundary(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return !state.method_26215() && !state.method_27852(WorldEngine.PORTAL_BLOCK);
    }

    private static boolean isInteriorBlock(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26215() || state.method_27852(WorldEngine.PORTAL_BLOCK);
    }
}
