package dev.velvirio.worldengine.portal;

/**
 * Result of attempting to activate a custom portal.
 */
public enum ActivationResult {
    ACTIVATED,
    NOT_PORTAL,
    /**
     * Also returned when the linked entry has no destination world yet.
     */
    NOT_LINKED,
    ALREADY_ACTIVE
}
