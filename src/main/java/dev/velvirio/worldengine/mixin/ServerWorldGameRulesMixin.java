package dev.velvirio.worldengine.mixin;

import dev.velvirio.worldengine.gamerule.GameruleManager;

import net.minecraft.class_1928;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3218.class)
public abstract class ServerWorldGameRulesMixin {

    /**
     * Intercepts the returned game rules of the world.
     * If GameruleManager has per-world overrides for this world, returns them.
     * Otherwise, passes through whatever Minecraft returned normally.
     */
    @Inject(method = "method_64395", at = @At("RETURN"), cancellable = true)
    private void worldengine$overrideGameRules(CallbackInfoReturnable<class_1928> cir) {
        class_3218 self = (class_3218) (Object) this;
        // At RETURN, the value Minecraft computed is already available and is handed to the
        // manager. A null result leaves that value untouched; only a non-null override replaces
        // it.
        class_1928 override = GameruleManager.getOverriddenGameRules(self, cir.getReturnValue());
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
