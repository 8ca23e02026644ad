// Plain stand-in for com.mojang.brigadier.builder.ArgumentBuilder, written for this mod: only the members the mod calls; requires/then/executes shared by both builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<CommandNode<S>> arguments = new ArrayList<>();
    protected Predicate<S> requirement = source -> true;
    protected Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Adds the collected children to a freshly built node. */
    protected CommandNode<S> withChildren(CommandNode<S> node) {
        for (CommandNode<S> child : arguments) node.addChild(child);
        return node;
    }
}
