package dev.velvirio.worldengine.mixin;

import dev.velvirio.worldengine.WorldEngine;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerSaveMixin {

    /**
     * Runs at the start of the server's save and lets the performance manager
     * save the next world of its staggered save queue. The original save is
     * not cancelled.
     */
    @Inject(method = "method_62734", at = @At("HEAD"))
    private void worldengine$staggeredSave(CallbackInfo ci) {
        // performance() may be null, and then this does nothing. The injection never cancels, so
        // the server's own save runs either way and this only adds one extra world save in front
        // of it.
        if (WorldEngine.performance() != null) {
            WorldEngine.performance().staggeredSave();
        }
    }
}
