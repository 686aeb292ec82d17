// Stand-in for Minecraft's BlockState (class_2680): a block with values for its properties.
// States are values: equal block and property values mean equal states.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { return block; }

    public boolean method_27852(class_2248 other) { return block == other; }

    /** Is air (the block minecraft:air). */
    public boolean method_26215() { return block == class_2246.field_10124; }

    /** This state with {@code property} set to {@code value}. */
    public <T extends Comparable<T>> class_2680 method_11657(class_2769<T> property, T value) {
        check(property);
        if (!property.values.contains(value)) {
            throw new IllegalArgumentException("Value " + value + " not allowed for " + property.name + " on " + block);
        }
        // A new object comes back on every call, where Minecraft hands out shared, precomputed
        // states, so compare states here with equals rather than ==.
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    /** The value of {@code property}. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        check(property);
        return (T) values.get(property);
    }

    private void check(class_2769<?> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
    }

    /** Extra: parses text as written by toString(), e.g. "worldengine:worldengine_portal[axis=z]";
     *  a missing namespace means minecraft, unnamed properties keep their default value. */
    public static class_2680 parse(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60654(id));
        if (block == null) throw new IllegalArgumentException("Unknown block: " + id);
        class_2680 state = block.method_9564();
        if (bracket < 0) return state;
        if (!text.endsWith("]")) throw new IllegalArgumentException("Missing ']' in " + text);
        String inner = text.substring(bracket + 1, text.length() - 1);
        for (String pair : inner.isEmpty() ? new String[0] : inner.split(",")) {
            String[] kv = pair.split("=", 2);
            class_2769<?> property = block.stateManager.properties.stream()
                    .filter(p -> p.name.equals(kv[0].trim())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown property " + kv[0] + " of " + id));
            state = state.withText(property, kv.length < 2 ? "" : kv[1].trim());
        }
        return state;
    }

    private <T extends Comparable<T>> class_2680 withText(class_2769<T> property, String text) {
        T value = property.parse(text);
        if (value == null) throw new IllegalArgumentException("Invalid value '" + text + "' for " + property.name);
        return method_11657(property, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 other && block == other.block && values.equals(other.values);
    }

    @Override
    public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }

    /** "minecraft:iron_block" or "worldengine:worldengine_portal[axis=x]". */
    @Override
    public String toString() {
        // The text is the bare block id, unlike Minecraft, which wraps it as Block{...}; parse
        // depends on this form.
        if (values.isEmpty()) return block.toString();
        StringJoiner joiner = new StringJoiner(",", block + "[", "]");
        values.forEach((property, value) -> joiner.add(property.name + "=" + property.valueName(value)));
        return joiner.toString();
    }
}
