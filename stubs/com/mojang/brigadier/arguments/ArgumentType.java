// Plain stand-in for com.mojang.brigadier.arguments.ArgumentType, written for this mod: only the members the mod calls; reads one argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
