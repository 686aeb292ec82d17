// Stand-in for Brigadier's Message (Brigadier is not served here): a piece of text a command
// source can show.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
