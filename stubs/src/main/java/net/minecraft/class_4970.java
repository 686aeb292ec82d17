// Stand-in for Minecraft's AbstractBlock (class_4970): block settings and the overridable hooks.
// The protected hooks are reachable from the host's classes in package net.minecraft; the public
// onEntityInside/onReplaced wrappers serve hosts in other packages.
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    /** Handler passed by onEntityInside (the stand-in does not collect collisions). */
    private static final class_10774 NO_HANDLER = new class_10774() {};

    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    /** Outline shape; a full block unless overridden. */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_265.FULL;
    }

    /** An entity stands in the block. */
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity,
                               class_10774 handler, boolean bl) {
    }

    /** Called after {@code state} at {@code pos} was replaced by another state. */
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
    }

    /** Extra: calls method_9548 with a no-op handler. */
    public final void onEntityInside(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        method_9548(state, world, pos, entity, NO_HANDLER, false);
    }

    /** Extra: calls method_66388. */
    public final void onReplaced(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        method_66388(state, world, pos, moved);
    }

    /** Block settings: the stand-in keeps the key; the rest only matters to rendering and breaking time. */
    public static class class_2251 {
        class_5321<class_2248> key;

        public static class_2251 method_9637() { return new class_2251(); }

        /** The block's registry key. */
        public class_2251 method_63500(class_5321<class_2248> key) { this.key = key; return this; }

        /** Not opaque (no effect here). */
        public class_2251 method_22488() { return this; }

        /** No collision (no effect here: the host has no collisions). */
        public class_2251 method_9634() { return this; }

        /** Luminance (no effect here). */
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) { return this; }

        /** Hardness and blast resistance (no effect here: breaking is instant). */
        public class_2251 method_9629(float hardness, float resistance) { return this; }

        /** Drops nothing (no effect here: the host drops nothing). */
        public class_2251 method_42327() { return this; }
    }
}
