// Stand-in for Minecraft's StackWithSlot (class_11343): a stack and its slot index.
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_11343(int comp_4211, class_1799 comp_4212) {
    /** {Slot, id, count}; an unknown item id cannot be read. */
    public static final Codec<class_11343> field_60354 = Codec.of(entry -> {
        class_2487 nbt = new class_2487();
        nbt.putInt("Slot", entry.comp_4211());
        nbt.putString("id", entry.comp_4212().method_7909().toString());
        nbt.putInt("count", entry.comp_4212().getCount());
        return nbt;
    }, nbt -> {
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(nbt.getString("id")));
        if (item == null) throw new IllegalArgumentException("Unknown item " + nbt.getString("id"));
        return new class_11343(nbt.getInt("Slot"), new class_1799(item, nbt.getInt("count")));
    });
}
