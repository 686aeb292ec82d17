// Stand-in for Minecraft's SpawnSettings (class_5483): only its spawn entry record.
package net.minecraft;

public final class class_5483 {
    private class_5483() {}

    /** A spawn entry: the entity type (comp_3488). */
    public record class_1964(class_1299<?> comp_3488) {
    }
}
