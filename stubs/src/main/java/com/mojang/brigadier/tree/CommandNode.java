// Stand-in for Brigadier's command tree nodes (Brigadier is not served here): one node type for
// the root, literals (type null) and arguments.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.function.Predicate;

/**
 * @param type        how an argument is read; null for a literal, matched by its name
 * @param command     run when input ends on this node; may be null
 * @param suggestions completion for an argument; may be null
 */
public record CommandNode<S>(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                             SuggestionProvider<S> suggestions, List<CommandNode<S>> children) {
}
