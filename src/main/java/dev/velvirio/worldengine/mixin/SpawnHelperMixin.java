/*
 * Adds two HEAD injections into class_1948 that ask MobSpawnManager for permission before the
 * original code runs. The first cancels method_24930 for a whole class_1311 group when the world's
 * config denies that group. The second makes method_24934 return false for a single spawn entry
 * whose entity type is denied. Both read the same per-world config, so a group that passes the
 * first filter can still have single entries rejected by the second.
 */
package dev.velvirio.worldengine.mixin;

import dev.velvirio.worldengine.mob.MobSpawnManager;

import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_2338;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_5138;
import net.minecraft.class_5483;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1948.class)
public abstract class SpawnHelperMixin {

    // ---- Spawn group filter ----

    @Inject(
            method = "method_24930(Lnet/minecraft/class_1311;Lnet/minecraft/class_3218;Lnet/minecraft/class_2791;Lnet/minecraft/class_2338;Lnet/minecraft/class_1948$class_5261;Lnet/minecraft/class_1948$class_5259;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void worldengine$filterSpawnGroup(class_1311 group, class_3218 world, class_2791 chunk,
                                                      class_2338 pos, class_1948.class_5261 checker,
                                                      class_1948.class_5259 runner, CallbackInfo ci) {
        // A denied group still passes here while any entity type is allowed by name, leaving
        // per-type rules to the entry filter.
        if (!MobSpawnManager.isGroupAllowed(world, group)) {
            ci.cancel();
        }
    }

    // ---- Spawn entry filter ----

    @Inject(
            method = "method_24934",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void worldengine$filterEntitySpawn(class_3218 world, class_1311 group,
                                                       class_5138 structureAccessor, class_2794 chunkGenerator,
                                                       class_5483.class_1964 spawnEntry, class_2338.class_2339 pos,
                                                       double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        // comp_3488() supplies the class_1299 that isSpawnAllowed checks; setting a return value
        // at HEAD cancels the original body.
        if (!MobSpawnManager.isSpawnAllowed(world, spawnEntry.comp_3488())) {
            cir.setReturnValue(false);
        }
    }
}
