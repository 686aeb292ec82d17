package dev.velvirio.worldengine.mixin;

import dev.velvirio.worldengine.WorldEngine;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerTeleportMixin {

    /**
     * Intercepts player teleports to detect travel into another world and
     * let the inventory manager handle the world change.
     *
     * "class_5454" is the teleport target; comp_2820() returns its destination world.
     */
    @Inject(method = "method_61275", at = @At("HEAD"))
    private void worldengine$beforeTeleport(class_5454 target, CallbackInfoReturnable<class_3222> cir) {
        // The cast goes through Object because at compile time the mixin class is not a
        // class_3222; at runtime this is the player.
        class_3222 player = (class_3222) (Object) this;
        class_3218 destination = target.comp_2820();

        // At HEAD the player is still in the origin world
        if (destination != player.method_51469() && WorldEngine.inventory() != null) {
            WorldEngine.inventory().onBeforeWorldChange(player, destination);
        }
    }
}
