// Plain stand-in for com.mojang.brigadier.context.CommandContext, written for this mod: only the members the mod calls; the source and the parsed arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
