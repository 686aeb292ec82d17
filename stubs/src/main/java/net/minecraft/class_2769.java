// Stand-in for Minecraft's Property (class_2769): a named state property and its allowed values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    final String name;
    final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** A value's text in a state string (its toString()). */
    String valueName(Object value) { return String.valueOf(value); }

    /** The value with this text, or null. */
    T parse(String text) {
        for (T value : values) if (valueName(value).equals(text)) return value;
        return null;
    }

    @Override
    public String toString() { return name + values; }
}
