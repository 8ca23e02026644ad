// Plain stand-in for com.mojang.brigadier.builder.LiteralArgumentBuilder, written for this mod: only the members the mod calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> {
}
