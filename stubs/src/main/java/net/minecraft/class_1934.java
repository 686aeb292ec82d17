// Stand-in for Minecraft's GameMode (class_1934).
package net.minecraft;

public enum class_1934 {
    field_9215("survival"), field_9220("creative"), field_9216("adventure"), field_9219("spectator");

    private final String id;

    class_1934(String id) { this.id = id; }

    /** The mode with this id, or {@code fallback}. */
    public static class_1934 method_8378(String id, class_1934 fallback) {
        for (class_1934 mode : values()) if (mode.id.equals(id)) return mode;
        return fallback;
    }

    /** Its id, e.g. "creative". */
    public String method_8381() { return id; }

    /** Its name, e.g. "Creative Mode". */
    public class_2561 method_8383() {
        return class_2561.method_43470(Character.toUpperCase(id.charAt(0)) + id.substring(1) + " Mode");
    }
}
