// Stand-in for Minecraft's StateManager (class_2689): the properties of a block's states.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2689<O, S> {
    final O owner;
    final List<class_2769<?>> properties;

    private class_2689(O owner, List<class_2769<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
    }

    /** Collects the properties a block declares in method_9515. */
    public static final class class_2690<O, S> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        class_2690(O owner) { this.owner = owner; }

        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> property : added) {
                if (properties.stream().anyMatch(p -> p.name.equals(property.name))) {
                    throw new IllegalArgumentException("Duplicate property " + property.name + " on " + owner);
                }
                properties.add(property);
            }
            return this;
        }

        /**
         * Only the property list is kept, whereas Minecraft's build also creates every state of
         * the block.
         */
        class_2689<O, S> build() { return new class_2689<>(owner, properties); }
    }
}
