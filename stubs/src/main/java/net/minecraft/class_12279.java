// Stand-in for Minecraft's GameRule (class_12279): a boolean or int rule with a default value;
// named through the game rule registry.
package net.minecraft;

import com.mojang.serialization.DataResult;

public final class class_12279<T> {
    private final Class<T> type;
    private final T defaultValue;

    private class_12279(Class<T> type, T defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /** Extra: a boolean rule. */
    public static class_12279<Boolean> bool(boolean defaultValue) { return new class_12279<>(Boolean.class, defaultValue); }

    /** Extra: an int rule. */
    public static class_12279<Integer> integer(int defaultValue) { return new class_12279<>(Integer.class, defaultValue); }

    /** Parses a value: booleans only "true"/"false", ints only integers. */
    @SuppressWarnings("unchecked")
    public DataResult<T> method_76147(String text) {
        if (type == Boolean.class) {
            if (text.equals("true") || text.equals("false")) return DataResult.success((T) Boolean.valueOf(text));
            return DataResult.error("Not a boolean: " + text);
        }
        try {
            return DataResult.success((T) Integer.valueOf(Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            return DataResult.error("Not an integer: " + text);
        }
    }

    /** Extra. */
    public T defaultValue() { return defaultValue; }

    /** Extra: Boolean.class or Integer.class. */
    public Class<T> type() { return type; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_64251.method_10221(this);
        return id != null ? id.toString() : "unregistered game rule";
    }
}
