// Stand-in for Minecraft's ItemStack (class_1799): an item and a count.
package net.minecraft;

public final class class_1799 {
    /** The empty stack: air, count 0. */
    public static final class_1799 field_8037 = new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656("air")), 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Empty: the air item or a count of 0 or less. */
    public boolean method_7960() { return item == field_8037.item || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? field_8037.item : item; }

    /** Removes {@code n} items (the shared empty stack never changes). */
    public void method_7934(int n) {
        if (this != field_8037) count -= n;
    }

    /** Extra. */
    public int getCount() { return method_7960() ? 0 : count; }

    /** Extra. */
    public class_1799 copy() { return method_7960() ? field_8037 : new class_1799(item, count); }

    /** "3 minecraft:diamond". */
    @Override
    public String toString() { return getCount() + " " + method_7909(); }
}
