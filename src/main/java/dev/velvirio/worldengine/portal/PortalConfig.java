/*
 * Holds portal settings and the saved portals as a mutable bean: three numeric settings with
 * defaults and a list of PortalRecord entries. Each entry describes one portal's frame placement,
 * its destination and an optional link by name to another portal. Getters and setters do no
 * checks, so any value, including null, is stored as given.
 */
package dev.velvirio.worldengine.portal;

import java.util.ArrayList;
import java.util.List;

public class PortalConfig {

    private int configVersion = 0;
    /**
     * The default of 23 matches PortalFrameValidator.DEFAULT_MAX_SIZE. If this value is passed to
     * validateFrame, zero or less there also ends up as 23.
     */
    private int maxPortalSize = 23;
    private int teleportDelayTicks = 30;
    /**
     * Starts empty rather than null. getPortals returns this same list object, so adding through
     * the getter changes the config itself. setPortals stores the given reference without copying
     * it.
     */
    private List<PortalRecord> portals = new ArrayList<>();

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public int getMaxPortalSize() {
        return maxPortalSize;
    }

    public void setMaxPortalSize(int maxPortalSize) {
        this.maxPortalSize = maxPortalSize;
    }

    public int getTeleportDelayTicks() {
        return teleportDelayTicks;
    }

    public void setTeleportDelayTicks(int teleportDelayTicks) {
        this.teleportDelayTicks = teleportDelayTicks;
    }

    public List<PortalRecord> getPortals() {
        return portals;
    }

    public void setPortals(List<PortalRecord> portals) {
        this.portals = portals;
    }

    /**
     * One saved portal. Axis and frame block are kept as strings. The destination parts are boxed
     * Double and Float, so each can be null. A PortalDestination built from them reports hasCoords
     * only when x, y and z are all non-null; yaw and pitch are not part of that test.
     */
    public static class PortalRecord {
        private String world;
        private int lowerCornerX;
        private int lowerCornerY;
        private int lowerCornerZ;
        private int width;
        private int height;
        private String axis;
        private String destinationWorld;
        private String frameBlock;
        private boolean active;
        private String name;
        private Double destinationX;
        private Double destinationY;
        private Double destinationZ;
        private Float destinationYaw;
        private Float destinationPitch;
        /**
         * Holds the name of another portal or null; nothing here checks that a portal with that
         * name exists.
         */
        private String linkedPortalName;

        /**
         * Leaves every reference field null, every int 0 and active false until setters fill them.
         */
        public PortalRecord() {
        }

        /**
         * Parameters map one to one onto the fields in declaration order. lcX to lcZ are the lower
         * corner, and destX to destPitch may each be null.
         */
        public PortalRecord(String world, int lcX, int lcY, int lcZ, int width, int height,
                            String axis, String destinationWorld, String frameBlock, boolean active,
                            String name, Double destX, Double destY, Double destZ, Float destYaw, Float destPitch,
                            String linkedPortalName) {
            this.world = world;
            this.lowerCornerX = lcX;
            this.lowerCornerY = lcY;
            this.lowerCornerZ = lcZ;
            this.width = width;
            this.height = height;
            this.axis = axis;
            this.destinationWorld = destinationWorld;
            this.frameBlock = frameBlock;
            this.active = active;
            this.name = name;
            this.destinationX = destX;
            this.destinationY = destY;
            this.destinationZ = destZ;
            this.destinationYaw = destYaw;
            this.destinationPitch = destPitch;
            this.linkedPortalName = linkedPortalName;
        }

        public String getWorld() { return world; }
        public void setWorld(String world) { this.world = world; }
        public int getLowerCornerX() { return lowerCornerX; }
        public void setLowerCornerX(int x) { this.lowerCornerX = x; }
        public int getLowerCornerY() { return lowerCornerY; }
        public void setLowerCornerY(int y) { this.lowerCornerY = y; }
        public int getLowerCornerZ() { return lowerCornerZ; }
        public void setLowerCornerZ(int z) { this.lowerCornerZ = z; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public String getAxis() { return axis; }
        public void setAxis(String axis) { this.axis = axis; }
        public String getDestinationWorld() { return destinationWorld; }
        public void setDestinationWorld(String destinationWorld) { this.destinationWorld = destinationWorld; }
        public String getFrameBlock() { return frameBlock; }
        public void setFrameBlock(String frameBlock) { this.frameBlock = frameBlock; }
        public boolean isActive() { return active; }
        public void setActive(boolean active) { this.active = active; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Double getDestinationX() { return destinationX; }
        public void setDestinationX(Double x) { this.destinationX = x; }
        public Double getDestinationY() { return destinationY; }
        public void setDestinationY(Double y) { this.destinationY = y; }
        public Double getDestinationZ() { return destinationZ; }
        public void setDestinationZ(Double z) { this.destinationZ = z; }
        public Float getDestinationYaw() { return destinationYaw; }
        public void setDestinationYaw(Float yaw) { this.destinationYaw = yaw; }
        public Float getDestinationPitch() { return destinationPitch; }
        public void setDestinationPitch(Float pitch) { this.destinationPitch = pitch; }
        public String getLinkedPortalName() { return linkedPortalName; }
        public void setLinkedPortalName(String name) { this.linkedPortalName = name; }
    }
}
