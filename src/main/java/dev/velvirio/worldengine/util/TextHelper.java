package dev.velvirio.worldengine.util;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Formatted text builders for player-facing messages.
 *
 * Uses Minecraft Text API to produce colored, prefixed text with
 * consistent styling across all mod messages.
 */
public final class TextHelper {

    /**
     * This name is shown in brackets with a trailing space, as "[WorldEngine] ", ahead of every
     * message.
     */
    private static final String PREFIX = "WorldEngine";

    private TextHelper() {
    }

    /** Standard prefix: [WorldEngine] */
    public static class_5250 prefix() {
        return class_2561.method_43470("[" + PREFIX + "] ")
                .method_27692(class_124.field_1065);
    }

    /** Green success message */
    public static class_5250 success(String message) {
        // Every builder starts from prefix() and differs only in the formatting applied to the
        // message text. The prefix keeps its own formatting.
        return prefix()
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1060));
    }

    /** Red error message */
    public static class_5250 error(String message) {
        return prefix()
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1061));
    }

    /** Gray info message */
    public static class_5250 info(String message) {
        return prefix()
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1080));
    }

    /** Yellow warning message */
    public static class_5250 warn(String message) {
        return prefix()
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1054));
    }

    /** Aqua highlight message */
    public static class_5250 highlight(String message) {
        return prefix()
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1075));
    }
}
