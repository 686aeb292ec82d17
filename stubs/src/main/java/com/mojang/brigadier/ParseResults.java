// Stand-in for Brigadier's ParseResults (Brigadier is not served here): how far a command line
// parsed, the node it reached, the arguments read on the way, and the error that stopped it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public final class ParseResults<S> {
    final String input;
    final CommandContext<S> context;
    final CommandNode<S> node;
    /** Where parsing stopped (the input's length when all of it parsed). */
    final int cursor;
    /** Null when the whole input parsed. */
    final CommandSyntaxException error;

    ParseResults(String input, CommandContext<S> context, CommandNode<S> node, int cursor,
                 CommandSyntaxException error) {
        this.input = input;
        this.context = context;
        this.node = node;
        this.cursor = cursor;
        this.error = error;
    }
}
