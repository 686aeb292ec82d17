// Stand-in for DataFixerUpper's Codec: here only turns a value into an NBT compound and back.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.class_2487;

public interface Codec<T> {
    class_2487 encode(T value);

    /** Reads a value back; throws an unchecked exception for data it cannot read. */
    T decode(class_2487 nbt);

    static <T> Codec<T> of(Function<T, class_2487> encoder, Function<class_2487, T> decoder) {
        return new Codec<>() {
            @Override
            public class_2487 encode(T value) { return encoder.apply(value); }

            @Override
            public T decode(class_2487 nbt) { return decoder.apply(nbt); }
        };
    }
}
