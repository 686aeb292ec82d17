/*
 * Mixin accessor interface that reads the field field_9196 of class_1928 as a class_12280.
 */
package dev.velvirio.worldengine.mixin;

import net.minecraft.class_12280;
import net.minecraft.class_1928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1928.class)
public interface GameRulesAccessor {
    @Accessor("field_9196")
    class_12280 worldengine$getRules();
}
