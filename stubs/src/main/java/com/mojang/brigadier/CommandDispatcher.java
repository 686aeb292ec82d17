// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): holds the command
// tree, parses and runs command lines, and completes their last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null, new ArrayList<>());

    /** Adds a top-level literal; one already registered under the same name is replaced. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children().removeIf(child -> child.name().equals(node.name()));
        root.children().add(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.error != null) {
            throw parse.error;
        }
        if (parse.node.command() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return parse.node.command().run(parse.context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseFrom(root, new StringReader(input), new CommandContext<>(source));
    }

    /**
     * Suggestions for the last (possibly partial) word: matching literal children and the
     * suggestion providers of argument children of the node the words before it lead to.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        S source = parse.context.getSource();
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> before = start == 0
            ? new ParseResults<>(input, new CommandContext<>(source), root, 0, null)
            : parseFrom(root, new StringReader(input.substring(0, start - 1)), new CommandContext<>(source));
        SuggestionsBuilder all = new SuggestionsBuilder(input, start);
        if (before.error != null) {
            return all.buildFuture();
        }
        for (CommandNode<S> child : before.node.children()) {
            if (!child.requirement().test(source)) {
                continue;
            }
            if (child.type() == null) {
                if (child.name().toLowerCase(Locale.ROOT).startsWith(all.getRemainingLowerCase())) {
                    all.suggest(child.name());
                }
            } else if (child.suggestions() != null) {
                try {
                    child.suggestions().getSuggestions(before.context, new SuggestionsBuilder(input, start))
                        .join().getList().forEach(s -> all.suggest(s.getText()));
                } catch (CommandSyntaxException e) {
                    // A provider that cannot answer adds nothing.
                }
            }
        }
        return all.buildFuture();
    }

    /**
     * Parses from {@code node}, the reader standing at the next word. Tries each usable child and
     * returns the best outcome: all input read ending on a command, then all input read, then the
     * error that came furthest.
     */
    private ParseResults<S> parseFrom(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        if (!reader.canRead()) {
            return new ParseResults<>(reader.getString(), context, node, start, null);
        }
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates(node, reader, context.getSource())) {
            reader.setCursor(start);
            Object value = null;
            try {
                if (child.type() == null) {
                    reader.setCursor(start + child.name().length());
                } else {
                    value = child.type().parse(reader);
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected a space after the argument");
                }
            } catch (CommandSyntaxException e) {
                error = error == null ? e : error;
                continue;
            }
            if (reader.canRead()) {
                reader.skip();
            }
            ParseResults<S> result = parseFrom(child, reader,
                value == null ? context : context.with(child.name(), value));
            if (best == null || rank(result) > rank(best)
                || rank(result) == rank(best) && result.cursor > best.cursor) {
                best = result;
            }
            if (rank(best) == 2) {
                break;
            }
        }
        if (best != null) {
            return best;
        }
        if (error == null) {
            error = reader.error(node.children().isEmpty() ? "Incorrect argument for command" : "Unknown or incomplete command");
        }
        return new ParseResults<>(reader.getString(), context, node, start, error);
    }

    private static int rank(ParseResults<?> result) {
        return result.error != null ? 0 : result.node.command() == null ? 1 : 2;
    }

    /** The literal child matching the next word exactly if any, else all argument children. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        String rest = reader.getRemaining();
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.children()) {
            if (!child.requirement().test(source)) {
                continue;
            }
            if (child.type() != null) {
                arguments.add(child);
            } else if (rest.equals(child.name()) || rest.startsWith(child.name() + " ")) {
                return List.of(child);
            }
        }
        return arguments;
    }
}
