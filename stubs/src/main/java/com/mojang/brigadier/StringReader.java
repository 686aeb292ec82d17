// Stand-in for Brigadier's StringReader (Brigadier is not served here): a cursor over command
// input that reads words, quoted strings and numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public class StringReader {
    private final String input;
    private int cursor;

    public StringReader(String input) {
        this.input = input;
    }

    public String getString() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < input.length();
    }

    public char peek() {
        return input.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return input.substring(cursor);
    }

    /** An error at the current cursor. */
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, input, cursor);
    }

    /** An unquoted word: ASCII letters, digits and {@code _ - . +}; never empty. */
    public String readWord() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isWordChar(peek())) {
            cursor++;
        }
        if (cursor == start) {
            throw error("Expected a word");
        }
        return input.substring(start, cursor);
    }

    /** A "quoted" string (backslash escapes the next character) or else an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') {
            return readWord();
        }
        StringBuilder out = new StringBuilder();
        cursor++;
        while (canRead()) {
            char c = input.charAt(cursor++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\' && canRead()) {
                c = input.charAt(cursor++);
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    /** Everything from the cursor to the end. */
    public String readRest() {
        String rest = getRemaining();
        cursor = input.length();
        return rest;
    }

    /** Reads a run of digits, '.' and '-' and converts it with {@code parser}; kind names it in errors. */
    public <T> T readNumber(Function<String, T> parser, String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) {
            cursor++;
        }
        String text = input.substring(start, cursor);
        if (text.isEmpty()) {
            throw error("Expected a number");
        }
        try {
            return parser.apply(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid " + kind + " '" + text + "'");
        }
    }

    private static boolean isWordChar(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
