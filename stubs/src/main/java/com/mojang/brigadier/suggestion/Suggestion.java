// Stand-in for Brigadier's Suggestion (Brigadier is not served here): one completion text.
package com.mojang.brigadier.suggestion;

public final class Suggestion {
    private final String text;

    Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
