// Stand-in for Fabric API's PlayerBlockBreakEvents: a player has broken a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    public static final Event<After> AFTER = new Event<>(listeners -> (world, player, pos, state, blockEntity) -> {
        for (After l : listeners) l.afterBlockBreak(world, player, pos, state, blockEntity);
    });

    @FunctionalInterface
    public interface After {
        /** @param blockEntity always null here: the stand-in has no block entities */
        void afterBlockBreak(class_1937 world, class_3222 player, class_2338 pos, class_2680 state, Object blockEntity);
    }
}
