// Stand-in for Fabric API's BlockRenderLayerMap: records the render layer given to each block.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_11515;
import net.minecraft.class_2248;

import org.slf4j.LoggerFactory;

public final class BlockRenderLayerMap {
    private static final Map<class_2248, class_11515> LAYERS = new LinkedHashMap<>();

    private BlockRenderLayerMap() {}

    public static void putBlock(class_2248 block, class_11515 layer) {
        LAYERS.put(block, layer);
        LoggerFactory.getLogger("client").info("render layer of {}: {}", block, layer);
    }

    /** Extra: what has been recorded, for tests. */
    public static Map<class_2248, class_11515> layers() {
        return Collections.unmodifiableMap(LAYERS);
    }
}
