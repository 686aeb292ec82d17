// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the per-server registries (a few
// named worldgen entries each, and the noise settings), also answering for the static registries.
// The same object serves as the registry lookup that player views take.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries;

    /** Extra: the server makes one at start. */
    public class_5455() {
        registries = Map.of(
                class_7924.field_41236, parts(class_7924.field_41236, "plains", "desert", "forest"),
                class_7924.field_41245, parts(class_7924.field_41245, "ore_iron", "trees_plains"),
                class_7924.field_41248, parts(class_7924.field_41248, "villages", "mineshafts"),
                class_7924.field_41243, noiseSettings(),
                class_7924.field_41254, class_7923.field_41175,
                class_7923.field_41177.key(), class_7923.field_41177,
                class_7923.field_41178.key(), class_7923.field_41178,
                class_7923.field_64251.key(), class_7923.field_64251);
    }

    private static class_2378<WorldgenPart> parts(class_5321<class_2378<WorldgenPart>> key, String... names) {
        class_2378<WorldgenPart> registry = new class_2378<>(key);
        for (String name : names) {
            class_2960 id = class_2960.method_60656(name);
            class_2378.method_39197(registry, class_5321.method_29179(key, id), new WorldgenPart(id.toString()));
        }
        return registry;
    }

    private static class_2378<class_5284> noiseSettings() {
        class_2378<class_5284> registry = new class_2378<>(class_7924.field_41243);
        for (class_5321<class_5284> key : List.of(class_5284.field_26355, class_5284.field_26356, class_5284.field_35051,
                class_5284.field_26357, class_5284.field_26358, class_5284.field_26359, class_5284.field_26360)) {
            class_2378.method_39197(registry, key, new class_5284());
        }
        return registry;
    }

    /** The registry for a registry key; throws IllegalStateException for an unknown one. */
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        class_2378<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key.method_29177());
        return (class_2378<T>) registry;
    }
}
