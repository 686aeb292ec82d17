/*
 * Starts a server console and then a client console, each in its own temporary directory, and
 * checks that only the client start registers a render layer and a block tint for
 * WorldEngine.PORTAL_BLOCK.
 */
package dev.velvirio.worldengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_11515;
import net.minecraft.server.Console;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client entrypoint, in its own JVM: it runs only in the client environment. */
class ClientInitTest {

    @Test
    void clientStartGivesThePortalBlockItsRenderLayerAndTint(@TempDir Path server, @TempDir Path client) {
        new Console(server, false, s -> { }).close();
        // The server run must leave the layer map empty and the portal block without a tint, or
        // the client checks below could pass on what the server registered.
        assertTrue(BlockRenderLayerMap.layers().isEmpty());
        assertNull(ColorProviderRegistry.BLOCK.get(WorldEngine.PORTAL_BLOCK));

        new Console(client, true, s -> { }).close();
        assertEquals(class_11515.field_60926, BlockRenderLayerMap.layers().get(WorldEngine.PORTAL_BLOCK));
        ColorProviderRegistry.BlockColor tint = ColorProviderRegistry.BLOCK.get(WorldEngine.PORTAL_BLOCK);
        // Only tint index 0 is coloured; the other two indexes checked give opaque white.
        assertEquals(0xFFCCDDFF, tint.getColor(null, null, null, 0));
        assertEquals(0xFFFFFFFF, tint.getColor(null, null, null, 1));
        assertEquals(0xFFFFFFFF, tint.getColor(null, null, null, 2));
    }
}
