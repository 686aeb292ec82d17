// Stand-in for Minecraft's BlockPos (class_2338): an integer position; equal coordinates, equal pos.
package net.minecraft;

public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Extra: the block containing a point. */
    public static class_2338 ofFloored(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    /** {@code n} steps towards {@code dir}. */
    public class_2338 method_10079(class_2350 dir, int n) {
        return new class_2338(x + dir.dx * n, y + dir.dy * n, z + dir.dz * n);
    }

    public class_2338 method_10086(int n) { return new class_2338(x, y + n, z); }

    public class_2338 method_10074() { return new class_2338(x, y - 1, z); }

    public class_2338 method_10093(class_2350 dir) { return method_10079(dir, 1); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    /**
     * Gives plain "x, y, z", unlike Minecraft, whose toString also names the class and each axis.
     */
    @Override
    public String toString() { return x + ", " + y + ", " + z; }

    /** Mutable position. */
    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        public class_2339 set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
