// Plain stand-in for com.mojang.brigadier.arguments.StringArgumentType, written for this mod: only the members the mod calls; the greedy string (rest of the line).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** Takes everything left on the line, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return rest;
    }
}
