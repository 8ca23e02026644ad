// Plain stand-in for net.minecraft.core.Holder, written for this mod: only the members the mod calls.
package net.minecraft.core;

public interface Holder<T> {
}
