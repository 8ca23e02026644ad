// Plain stand-in for com.mojang.brigadier.arguments.StringArgumentType, written for this mod: only the members the mod calls.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
