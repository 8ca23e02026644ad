// Plain stand-in for net.neoforged.neoforge.registries.DeferredRegister, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
}
