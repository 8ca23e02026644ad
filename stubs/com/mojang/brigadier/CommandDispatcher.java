// Plain stand-in for com.mojang.brigadier.CommandDispatcher, written for this mod: only the members the mod calls.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
