// Stand-in for Minecraft's World (class_1937): a key and a map of block states (air where unset).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");

    private final class_5321<class_1937> key;
    /** Every non-air block of the world. */
    final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final Rand field_9229;

    protected class_1937(class_5321<class_1937> key, long seed) {
        this.key = key;
        this.field_9229 = new Rand(seed ^ key.method_29177().hashCode());
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(path));
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** Hook run before the block map is used (a server world reads its saved blocks here). */
    void loadBlocks() {
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        loadBlocks();
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /**
     * Sets a block state. When it differs from the old one, the old block's method_66388 runs
     * afterwards. Returns whether anything changed.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2338 at = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
        class_2680 old = method_8320(at);  // also loads the saved blocks
        if (old.equals(state)) return false;
        if (state.method_26215()) blocks.remove(at); else blocks.put(at, state);
        old.method_26204().method_66388(old, (class_3218) this, at, false);
        return true;
    }

    /** Client side: never, the stand-in is a server. */
    public boolean method_8608() {
        return false;
    }

    /** The world's random source. */
    public static final class Rand {
        private final java.util.Random random;

        Rand(long seed) { random = new java.util.Random(seed); }

        /** An int in [0, bound). */
        public int method_43048(int bound) { return random.nextInt(bound); }

        /** A double in [0, 1). */
        public double method_43058() { return random.nextDouble(); }
    }
}
