// Stand-in for Minecraft's ReadView (class_11368): reads named values from a compound.
package net.minecraft;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;

public interface class_11368 {
    /** The list under {@code key}, empty when absent; unreadable elements are skipped. */
    <T> List<T> method_71437(String key, Codec<T> codec);

    /** The list under {@code key}, or empty when absent. */
    <T> Optional<List<T>> method_71435(String key, Codec<T> codec);

    int method_71424(String key, int fallback);

    float method_71423(String key, float fallback);

    /** The child view under {@code key}, if any. */
    Optional<class_11368> method_71420(String key);
}
