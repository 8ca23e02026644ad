// Plain stand-in for net.neoforged.neoforge.registries.DeferredHolder, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.registries;

public abstract class DeferredHolder<R, T extends R> implements net.minecraft.core.Holder<R>, java.util.function.Supplier<T> {
}
