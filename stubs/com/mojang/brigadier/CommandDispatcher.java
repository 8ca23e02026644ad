// Plain stand-in for com.mojang.brigadier.CommandDispatcher, written for this mod: only the members the mod calls; a command tree that parses and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (no leading slash) against the tree and runs the matched command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Tries each usable child in turn at the reader's position; a child matches when it reads its
     * part and then the line ends (and it has a command) or a space follows and its own children
     * match the rest. Returns the command to run, or null.
     */
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) continue;
            } catch (CommandSyntaxException | IllegalArgumentException e) {
                continue;
            }
            Command<S> found = null;
            if (!reader.canRead()) {
                found = child.getCommand();
            } else if (reader.peek() == ' ') {
                reader.skip();
                found = parse(child, reader, source, childArguments);
            }
            if (found != null) {
                arguments.putAll(childArguments);
                return found;
            }
        }
        reader.setCursor(start);
        return null;
    }
}
