// Plain stand-in for com.mojang.brigadier.context.CommandContext, written for this mod: only the members the mod calls.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
