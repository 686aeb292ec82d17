// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect id, duration and amplifier.
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_1293(class_2960 effectId, int duration, int amplifier) {
    /** {id, duration, amplifier}. */
    public static final Codec<class_1293> field_48821 = Codec.of(effect -> {
        class_2487 nbt = new class_2487();
        nbt.putString("id", effect.effectId().toString());
        nbt.putInt("duration", effect.duration());
        nbt.putInt("amplifier", effect.amplifier());
        return nbt;
    }, nbt -> new class_1293(class_2960.method_60654(nbt.getString("id")), nbt.getInt("duration"), nbt.getInt("amplifier")));

    /** "minecraft:speed x1 (200 ticks)": the level is amplifier + 1. */
    @Override
    public String toString() { return effectId + " x" + (amplifier + 1) + " (" + duration + " ticks)"; }
}
