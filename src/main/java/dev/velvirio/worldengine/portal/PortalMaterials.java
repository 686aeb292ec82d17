package dev.velvirio.worldengine.portal;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;

/**
 * Portal frame materials. Each ore block is mapped to an activation item
 * (right-click with empty hand selects the frame, right-click with the item activates).
 */
public final class PortalMaterials {

	private PortalMaterials() {}

	/**
	 * Default frame block → activation item mapping.
	 * Right-click portal frame with empty hand: OP selects the frame.
	 * Right-click portal frame with matching activation item: player activates the portal.
	 */
	private static final Map<class_2248, String> FRAME_TO_ITEM = Map.of(
		class_2246.field_10085, "minecraft:iron_ingot",
		class_2246.field_27119, "minecraft:copper_ingot",
		class_2246.field_10002, "minecraft:redstone",
		class_2246.field_10441, "minecraft:lapis_lazuli",
		class_2246.field_10201, "minecraft:diamond",
		class_2246.field_10205, "minecraft:gold_ingot",
		class_2246.field_10234, "minecraft:emerald",
		class_2246.field_22108, "minecraft:netherite_ingot"
	);

	/**
	 * All valid portal frame blocks (derived from FRAME_TO_ITEM).
	 */
	public static final Set<class_2248> VALID_FRAME_BLOCKS =
		FRAME_TO_ITEM.keySet();

	/**
	 * Get the activation item for a frame block.
	 * Returns null if the block is not a configured frame block.
	 */
	public static String getActivationItem(class_2248 block) {
		return FRAME_TO_ITEM.get(block);
	}

	/**
	 * Check if a block is a valid portal frame block.
	 */
	public static boolean isValidFrameBlock(class_2248 block) {
		return VALID_FRAME_BLOCKS.contains(block);
	}
}
