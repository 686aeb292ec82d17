// Stand-in for Minecraft's GameRules value holder (class_12280): a value for each rule; rules
// without a value read as their default.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_12280 {
    private final Map<class_12279<?>, Object> values = new LinkedHashMap<>();

    /** Extra: every registered rule at its default. */
    public static class_12280 defaults() {
        class_12280 result = new class_12280();
        for (class_12279<?> rule : class_7923.field_64251.values()) result.values.put(rule, rule.defaultValue());
        return result;
    }

    /** A copy. */
    public static class_12280 method_76166(class_12280 source) {
        class_12280 result = new class_12280();
        result.values.putAll(source.values);
        return result;
    }

    /** Sets a rule's value. */
    public <T> void method_76165(class_12279<T> rule, T value) {
        values.put(rule, rule.type().cast(value));
    }

    /** Extra: a rule's value, or its default. */
    public <T> T get(class_12279<T> rule) {
        Object value = values.get(rule);
        return value != null ? rule.type().cast(value) : rule.defaultValue();
    }
}
