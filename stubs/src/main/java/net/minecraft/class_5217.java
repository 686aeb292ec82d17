// Stand-in for Minecraft's WorldProperties (class_5217): only its spawn point record.
package net.minecraft;

public interface class_5217 {
    /** A spawn point: block position, yaw (comp_4916) and pitch (comp_4917). */
    record class_12064(class_2338 pos, float comp_4916, float comp_4917) {
        public class_2338 method_74897() { return pos; }
    }
}
