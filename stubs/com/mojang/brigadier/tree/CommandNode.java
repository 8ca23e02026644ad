// Plain stand-in for com.mojang.brigadier.tree.CommandNode, written for this mod: only the members the mod calls; a literal or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    /** Null for a literal node, which matches its own name. */
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }

    public Command<S> getCommand() { return command; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public void addChild(CommandNode<S> child) { children.put(child.getName(), child); }

    public boolean canUse(S source) { return requirement.test(source); }

    /**
     * Reads this node's part of the line: the literal word, or the argument value (put into
     * {@code arguments}). Returns false when the text does not match.
     */
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        if (type == null) return reader.readUnquotedString().equals(name);
        arguments.put(name, type.parse(reader));
        return true;
    }
}
