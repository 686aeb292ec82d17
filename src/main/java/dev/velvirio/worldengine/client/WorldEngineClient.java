/*
 * On the client, puts the portal block into render layer class_11515.field_60926 and registers a
 * colour provider for it.
 */
package dev.velvirio.worldengine.client;

import dev.velvirio.worldengine.WorldEngine;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_11515;

@Environment(EnvType.CLIENT)
public class WorldEngineClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        BlockRenderLayerMap.putBlock(WorldEngine.PORTAL_BLOCK, class_11515.field_60926);
        // Tint index 0 gets 0xFFCCDDFF and every other index gets 0xFFFFFFFF, whatever the state,
        // world or position.
        ColorProviderRegistry.BLOCK.register(
                (state, world, pos, tintIndex) -> tintIndex == 0 ? 0xFFCCDDFF : 0xFFFFFFFF,
                WorldEngine.PORTAL_BLOCK);
    }
}
