// Stand-in for Brigadier's CommandContext (Brigadier is not served here): the source of a command
// and the argument values parsed so far.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source) {
        this(source, Map.of());
    }

    private CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    /** A copy of this context with one more argument value. */
    public CommandContext<S> with(String name, Object value) {
        Map<String, Object> copy = new HashMap<>(arguments);
        copy.put(name, value);
        return new CommandContext<>(source, copy);
    }

    public S getSource() {
        return source;
    }

    /** @throws IllegalArgumentException when no argument has that name or it is of another type */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No argument named '" + name + "' in this command");
        }
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' holds a " + value.getClass().getSimpleName()
                + ", not a " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
