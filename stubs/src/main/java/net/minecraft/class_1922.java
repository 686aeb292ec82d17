// Stand-in for Minecraft's BlockView (class_1922): something that holds block states.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);
}
