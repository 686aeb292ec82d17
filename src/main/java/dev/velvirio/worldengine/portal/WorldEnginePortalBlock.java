/*
 * A portal block whose AXIS state chooses one of two thin shapes, and which passes contact by
 * class_3222 entities and its own removal on to the manager from WorldEngine.portals().
 */
package dev.velvirio.worldengine.portal;

import dev.velvirio.worldengine.WorldEngine;

import net.minecraft.class_10774;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class WorldEnginePortalBlock extends class_2248 {

    public static final class_2754<class_2350.class_2351> AXIS = class_2741.field_12529;

    /**
     * Each shape is a full 16-unit slab but only 4 units thick, from 6 to 10 on the other
     * horizontal axis, so it stays centred in the block.
     */
    private static final class_265 X_SHAPE = class_2248.method_9541(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);
    private static final class_265 Z_SHAPE = class_2248.method_9541(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);

    public WorldEnginePortalBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state sets AXIS to field_11048, so X_SHAPE applies unless AXIS is set
        // otherwise.
        method_9590(method_9564().method_11657(AXIS, class_2350.class_2351.field_11048));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // AXIS must be added here, or the method_11657 and method_11654 calls on it would not
        // work.
        builder.method_11667(AXIS);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Any AXIS value other than field_11051 gets X_SHAPE.
        return state.method_11654(AXIS) == class_2350.class_2351.field_11051 ? Z_SHAPE : X_SHAPE;
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos,
                               class_1297 entity, class_10774 handler, boolean bl) {
        if (world.method_8608()) return;
        if (entity instanceof class_3222 player) {
            // The portal manager may be null, so every use checks it first.
            if (WorldEngine.portals() == null) return;
            WorldEngine.portals().onPlayerInPortal(player, world.method_27983(), pos);
        }
    }

    @Override
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        super.method_66388(state, world, pos, moved);
        class_2680 newState = world.method_8320(pos);
        // Only a change to a different block counts as removal; another state of this same block
        // at pos does not notify.
        if (!state.method_27852(newState.method_26204())) {
            if (WorldEngine.portals() != null) {
                WorldEngine.portals().onPortalBlockRemoved(world, pos);
            }
        }
    }
}
