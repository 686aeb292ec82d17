// Stand-in for Minecraft's EntityType (class_1299): an entity type and its spawn group; named
// through the entity type registry.
package net.minecraft;

public final class class_1299<T> {
    private final class_1311 group;

    public class_1299(class_1311 group) { this.group = group; }

    public class_1311 method_5891() { return group; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id != null ? id.toString() : "unregistered entity type";
    }
}
