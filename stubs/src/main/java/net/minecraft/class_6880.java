// Stand-in for Minecraft's RegistryEntry (class_6880): a registry entry, its key and its value.
package net.minecraft;

public final class class_6880<T> {
    private final class_5321<T> key;
    private final T value;

    public class_6880(class_5321<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public class_5321<T> method_40237() { return key; }

    public T value() { return value; }

    @Override
    public String toString() { return "Entry{" + key.method_29177() + "}"; }
}
