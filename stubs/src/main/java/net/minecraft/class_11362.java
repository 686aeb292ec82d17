// Stand-in for Minecraft's NbtWriteView (class_11362): a write view over a compound.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;

public final class class_11362 implements class_11372 {
    private final class_2487 nbt;

    private class_11362(class_2487 nbt) { this.nbt = nbt; }

    /** A view over a new compound (reporter and lookup are not needed by the stand-in). */
    public static class_11362 method_71459(class_8942 reporter, class_5455 lookup) {
        return new class_11362(new class_2487());
    }

    /** The compound written so far. */
    public class_2487 method_71475() { return nbt; }

    @Override
    public <T> class_11373<T> method_71467(String key, Codec<T> codec) {
        List<class_2487> list = new ArrayList<>();
        nbt.putList(key, list);
        return value -> list.add(codec.encode(value));
    }

    @Override
    public void method_71465(String key, int value) { nbt.putInt(key, value); }

    @Override
    public void method_71464(String key, float value) { nbt.putFloat(key, value); }

    @Override
    public class_11372 method_71461(String key) {
        class_2487 child = new class_2487();
        nbt.put(key, child);
        return new class_11362(child);
    }
}
