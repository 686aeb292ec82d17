// Stand-in for Minecraft's Text (class_2561): a piece of chat text; getString() is its plain text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    /** A literal text. */
    static class_5250 method_43470(String text) { return new class_5250(text); }
}
