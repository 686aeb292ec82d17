// Stand-in for Minecraft's Direction (class_2350): the six directions and their offsets.
package net.minecraft;

public enum class_2350 {
    /** Down. */ field_11033(0, -1, 0),
    /** Up. */ field_11036(0, 1, 0),
    /** North. */ field_11043(0, 0, -1),
    /** South. */ field_11035(0, 0, 1),
    /** West. */ field_11039(-1, 0, 0),
    /** East. */ field_11034(1, 0, 0);

    /** Offsets along x, y, z. */
    public final int dx, dy, dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** Axis; toString() is "x", "y" or "z". */
    public enum class_2351 {
        field_11048, field_11052, field_11051;

        @Override
        public String toString() { return this == field_11048 ? "x" : this == field_11052 ? "y" : "z"; }
    }
}
