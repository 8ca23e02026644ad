// Plain stand-in for com.mojang.serialization.MapCodec, written for this mod: only the members the mod calls.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
