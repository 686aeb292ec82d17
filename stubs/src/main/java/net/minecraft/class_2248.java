// Stand-in for Minecraft's Block (class_2248): settings, a state manager built from method_9515
// and a default state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 extends class_4970 {
    final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        stateManager = builder.build();
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> property : stateManager.properties) values.put(property, property.values.get(0));
        defaultState = new class_2680(this, values);
    }

    /** A box shape, coordinates in sixteenths of a block. */
    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public class_2680 method_9564() { return defaultState; }

    protected final void method_9590(class_2680 state) { defaultState = state; }

    /** Adds this block's state properties; none by default. */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    /** The registry id ("minecraft:stone"), from the settings key or the block registry. */
    @Override
    public String toString() {
        class_2960 id = settings.key != null ? settings.key.method_29177() : class_7923.field_41175.method_10221(this);
        return id != null ? id.toString() : "unregistered " + getClass().getSimpleName();
    }
}
