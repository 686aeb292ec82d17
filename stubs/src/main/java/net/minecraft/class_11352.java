// Stand-in for Minecraft's NbtReadView (class_11352): a read view over a compound. Elements a
// codec cannot read are reported to the error reporter and skipped.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;

public final class class_11352 implements class_11368 {
    private final class_8942 reporter;
    private final class_2487 nbt;

    private class_11352(class_8942 reporter, class_2487 nbt) {
        this.reporter = reporter;
        this.nbt = nbt;
    }

    /**
     * The game builds registry-aware decoding from the lookup, but this stub ignores it, so codecs
     * decode without registry access.
     */
    public static class_11368 method_71417(class_8942 reporter, class_5455 lookup, class_2487 nbt) {
        return new class_11352(reporter, nbt);
    }

    @Override
    public <T> List<T> method_71437(String key, Codec<T> codec) {
        return method_71435(key, codec).orElse(List.of());
    }

    @Override
    public <T> Optional<List<T>> method_71435(String key, Codec<T> codec) {
        if (!(nbt.values.get(key) instanceof List<?>)) return Optional.empty();
        List<T> result = new ArrayList<>();
        for (class_2487 element : nbt.getList(key)) {
            try {
                result.add(codec.decode(element));
            } catch (RuntimeException e) {
                reporter.report("Skipped an element of " + key + ": " + e.getMessage());
            }
        }
        return Optional.of(result);
    }

    @Override
    public int method_71424(String key, int fallback) {
        // Only a stored Integer counts here, whereas the game converts any stored number, so a
        // long or byte gives the fallback.
        return nbt.values.get(key) instanceof Integer i ? i : fallback;
    }

    @Override
    public float method_71423(String key, float fallback) {
        return nbt.values.get(key) instanceof Float f ? f : fallback;
    }

    @Override
    public Optional<class_11368> method_71420(String key) {
        return nbt.values.get(key) instanceof class_2487 child ? Optional.of(new class_11352(reporter, child)) : Optional.empty();
    }
}
