// Stand-in for Minecraft's BlockRenderLayer (class_11515): only the layer the mod names.
package net.minecraft;

public enum class_11515 {
    /** Translucent. */ field_60926
}
