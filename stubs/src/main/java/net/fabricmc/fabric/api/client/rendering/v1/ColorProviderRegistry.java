// Stand-in for Fabric API's ColorProviderRegistry: records the tint provider given to each block.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.slf4j.LoggerFactory;

public final class ColorProviderRegistry {
    public static final ColorProviderRegistry BLOCK = new ColorProviderRegistry();

    private final Map<class_2248, BlockColor> providers = new LinkedHashMap<>();

    private ColorProviderRegistry() {}

    public void register(BlockColor provider, class_2248... blocks) {
        for (class_2248 block : blocks) {
            providers.put(block, provider);
            LoggerFactory.getLogger("client").info("colour of {}: tint 0 {}, tint 1 {}", block,
                    Integer.toHexString(provider.getColor(block.method_9564(), null, null, 0)),
                    Integer.toHexString(provider.getColor(block.method_9564(), null, null, 1)));
        }
    }

    /** Extra: the provider recorded for a block, or null. */
    public BlockColor get(class_2248 block) {
        return providers.get(block);
    }

    /** A block tint: ARGB colour for a tint index. */
    @FunctionalInterface
    public interface BlockColor {
        int getColor(class_2680 state, class_1922 world, class_2338 pos, int tintIndex);
    }
}
