/*
 * Holds the stored setup of one registered portal: where its opening sits, its size and
 * orientation, a destination world, and optionally a name, exact destination coordinates and
 * rotation, and the name of a partner portal. World, corner, size, axis and frame block are fixed
 * at construction. Destination, name, partner and the active flag change through setters. The
 * geometry methods use only the corner, width, height and axis. They produce the opening's
 * positions, the ring of frame positions around it, and an arrival point beside the opening in
 * this portal's own world.
 */
package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_5321;

/**
 * Persistent portal configuration (one per registered portal).
 */
public class LinkedPortal {

    private final class_5321<class_1937> world;
    /**
     * Origin for all geometry below: the opening's positions, the frame ring and the spawn point
     * are all measured from here.
     */
    private final class_2338 lowerCorner;
    private final int width;
    private final int height;
    /**
     * Only compared against field_11048; every other value takes the second branch in all three
     * geometry methods.
     */
    private final class_2350.class_2351 axis;
    /**
     * May be null, meaning no destination has been set yet.
     */
    private String destinationWorld;
    private final String frameBlockId;
    private boolean active;
    private String name;
    /**
     * Boxed so that null means "not set"; the coordinates count as custom only when all three are
     * non-null.
     */
    private Double destX, destY, destZ;
    private Float destYaw, destPitch;
    /**
     * Name of the partner portal in a two-way link, or null when there is none.
     */
    private String linkedPortalName;

    public LinkedPortal(class_5321<class_1937> world, class_2338 lowerCorner,
                        int width, int height, class_2350.class_2351 axis,
                        String destinationWorld, String frameBlockId, boolean active) {
        // Leaves name, custom coordinates, rotation and partner name all null.
        this(world, lowerCorner, width, height, axis, destinationWorld, frameBlockId, active,
             null, null, null, null, null, null, null);
    }

    public LinkedPortal(class_5321<class_1937> world, class_2338 lowerCorner,
                        int width, int height, class_2350.class_2351 axis,
                        String destinationWorld, String frameBlockId, boolean active,
                        String name, Double destX, Double destY,
                        Double destZ, Float destYaw, Float destPitch,
                        String linkedPortalName) {
        this.world = world;
        this.lowerCorner = lowerCorner;
        this.width = width;
        this.height = height;
        this.axis = axis;
        this.destinationWorld = destinationWorld;
        this.frameBlockId = frameBlockId;
        this.active = active;
        this.name = name;
        this.destX = destX;
        this.destY = destY;
        this.destZ = destZ;
        this.destYaw = destYaw;
        this.destPitch = destPitch;
        this.linkedPortalName = linkedPortalName;
    }

    public class_5321<class_1937> getWorld() { return world; }
    public class_2338 getLowerCorner() { return lowerCorner; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public class_2350.class_2351 getAxis() { return axis; }
    public String getDestinationWorld() { return destinationWorld; }
    public void setDestinationWorld(String destinationWorld) { this.destinationWorld = destinationWorld; }
    public String getFrameBlockId() { return frameBlockId; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Double getDestX() { return destX; }
    public void setDestX(Double x) { this.destX = x; }
    public Double getDestY() { return destY; }
    public void setDestY(Double y) { this.destY = y; }
    public Double getDestZ() { return destZ; }
    public void setDestZ(Double z) { this.destZ = z; }
    public Float getDestYaw() { return destYaw; }
    public void setDestYaw(Float yaw) { this.destYaw = yaw; }
    public Float getDestPitch() { return destPitch; }
    public void setDestPitch(Float pitch) { this.destPitch = pitch; }
    public String getLinkedPortalName() { return linkedPortalName; }
    public void setLinkedPortalName(String name) { this.linkedPortalName = name; }

    /**
     * Yaw and pitch are not checked, so coordinates with null rotation still count as custom.
     */
    public boolean hasCustomCoords() { return destX != null && destY != null && destZ != null; }

    /**
     * Compute the destination position for a player arriving at this portal:
     * half a block outside the frame opening, facing into the portal's side.
     */
    public PortalDestination computeSpawnDestination() {
        // Arrival height is the corner's own height, the bottom row of the opening, unchanged.
        double y = lowerCorner.method_10264();
        double x, z;
        float yaw;

        if (axis == class_2350.class_2351.field_11048) {
            // X-axis portal: spawn just north of the opening
            x = lowerCorner.method_10263() + width / 2.0;
            z = lowerCorner.method_10260() - 0.5;
            yaw = 180f;
        } else {
            // Z-axis portal: spawn just west of the opening
            x = lowerCorner.method_10263() - 0.5;
            z = lowerCorner.method_10260() + width / 2.0;
            yaw = 90f;
        }

        // The world is this portal's own world, not its destination, so the result is where
        // players arrive when coming to this portal; pitch is always 0.
        return new PortalDestination(WorldKeyHelper.configName(this.world), x, y, z, yaw, 0f);
    }

    /** Interior positions (the portal opening) for this portal. */
    public List<class_2338> computeInteriorPositions() {
        List<class_2338> positions = new ArrayList<>();
        class_2350 horizontal = axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;
        for (int h = 0; h < width; h++) {
            for (int v = 0; v < height; v++) {
                // Filled column by column, bottom to top, giving width × height entries; for
                // example, 2 × 3 gives 6.
                positions.add(lowerCorner.method_10079(horizontal, h).method_10086(v));
            }
        }
        return positions;
    }

    /** Frame block positions (outer ring) for this portal. */
    public List<class_2338> computeFramePositions() {
        List<class_2338> positions = new ArrayList<>();
        class_2350 horizontal = axis == class_2350.class_2351.field_11048 ? class_2350.field_11034 : class_2350.field_11035;

        // Frame starts one back and one below the interior
        class_2338 frameOrigin = lowerCorner.method_10079(horizontal, -1).method_10074();
        // The ring adds one block on each side and above and below, so a 2 × 3 opening sits in a 4
        // × 5 frame.
        int frameWidth = width + 2;
        int frameHeight = height + 2;

        // Bottom and top rows
        for (int h = 0; h < frameWidth; h++) {
            // Each column adds a bottom and a top entry, so frameWidth × 2 entries come from this
            // loop.
            positions.add(frameOrigin.method_10079(horizontal, h));
            positions.add(frameOrigin.method_10079(horizontal, h).method_10086(frameHeight - 1));
        }
        // Left and right columns
        for (int v = 1; v < frameHeight - 1; v++) {
            positions.add(frameOrigin.method_10086(v));
            positions.add(frameOrigin.method_10079(horizontal, frameWidth - 1).method_10086(v));
        }
        return positions;
    }
}
