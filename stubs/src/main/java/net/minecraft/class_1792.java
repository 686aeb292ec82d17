// Stand-in for Minecraft's Item (class_1792): named through the item registry; a block item
// knows its block.
package net.minecraft;

public class class_1792 {
    private final class_2248 block;

    /** @param block the block this item places, or null for a plain item */
    public class_1792(class_2248 block) { this.block = block; }

    /** Extra: the block this item places, or null. */
    public class_2248 block() { return block; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id != null ? id.toString() : "unregistered item";
    }
}
