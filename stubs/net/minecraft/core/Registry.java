// Plain stand-in for net.minecraft.core.Registry, written for this mod: only the members the mod calls.
package net.minecraft.core;

public abstract class Registry<T> implements Iterable<T> {
}
