/*
 * Destination world plus nullable x, y, z, yaw and pitch; hasCoords needs all three coordinates.
 */
package dev.velvirio.worldengine.portal;

public record PortalDestination(String world, Double x, Double y, Double z, Float yaw, Float pitch) {

    public boolean hasCoords() {
        return x != null && y != null && z != null;
    }
}
