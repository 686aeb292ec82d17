// Stand-in for Minecraft's Registry (class_2378): ids bound to values, in insertion order. A
// defaulted registry (entity types, as in the game) answers an unknown id with its default entry.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880<T>> byValue = new IdentityHashMap<>();
    private final class_2960 defaultId;

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this(key, null);
    }

    /** Extra: a defaulted registry, whose lookups of unknown ids give the entry at {@code defaultId}. */
    public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Registers {@code value} under {@code key}; a taken id or an already registered value throws. */
    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        if (registry.byId.containsKey(key.method_29177()) || registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration of " + key.method_29177() + " in " + registry);
        }
        class_6880<V> entry = new class_6880<>(key, value);
        registry.byId.put(key.method_29177(), entry);
        registry.byValue.put(value, entry);
        return value;
    }

    /** The id of a value, or null when it is not registered here. */
    public class_2960 method_10221(T value) {
        class_6880<T> entry = byValue.get(value);
        return entry == null ? null : entry.method_40237().method_29177();
    }

    /** The value for an id, or null (the default entry's value in a defaulted registry). */
    public T method_63535(class_2960 id) {
        class_6880<T> entry = byId.get(id);
        if (entry == null && defaultId != null) entry = byId.get(defaultId);
        return entry == null ? null : entry.value();
    }

    /** Whether an id is registered here. */
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    /** All entries, in registration order. */
    public Stream<class_6880<T>> method_42017() {
        return new ArrayList<>(byId.values()).stream();
    }

    /** The entry for a key; throws IllegalStateException when absent. */
    public class_6880<T> method_46747(class_5321<T> entryKey) {
        class_6880<T> entry = byId.get(entryKey.method_29177());
        if (entry == null) throw new IllegalStateException("Missing key " + entryKey.method_29177() + " in " + this);
        return entry;
    }

    /** Extra: this registry's own key. */
    public class_5321<? extends class_2378<T>> key() { return key; }

    /** Extra: all values, in registration order. */
    public List<T> values() {
        return byId.values().stream().map(class_6880::value).toList();
    }

    @Override
    public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
