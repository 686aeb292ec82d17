// Stand-in for Minecraft's WriteView (class_11372): writes named values into a compound.
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_11372 {
    /** A list under {@code key}, each element written with {@code codec}. */
    <T> class_11373<T> method_71467(String key, Codec<T> codec);

    void method_71465(String key, int value);

    void method_71464(String key, float value);

    /** A child view under {@code key}. */
    class_11372 method_71461(String key);

    /** Adds elements to a list. */
    interface class_11373<T> {
        void method_71484(T value);
    }
}
