// Stand-in for Minecraft's RegistryKey (class_5321): an id within a named registry.
package net.minecraft;

public final class class_5321<T> {
    /** Registry id under which registry keys themselves live. */
    private static final class_2960 ROOT = class_2960.method_60656("root");

    private final class_2960 registry;
    private final class_2960 id;

    private class_5321(class_2960 registry, class_2960 id) {
        this.registry = registry;
        this.id = id;
    }

    /** The key of entry {@code id} in the registry named by {@code registry}. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_5321<>(registry.id, id);
    }

    /** The key of a registry itself. */
    public static <T> class_5321<class_2378<T>> ofRegistry(class_2960 id) {
        return new class_5321<>(ROOT, id);
    }

    public class_2960 method_29177() { return id; }

    /** Id of the registry this key belongs to (minecraft:root for registry keys). */
    public class_2960 registry() { return registry; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> other && registry.equals(other.registry) && id.equals(other.id);
    }

    @Override
    public int hashCode() { return registry.hashCode() * 31 + id.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + id + "]"; }
}
