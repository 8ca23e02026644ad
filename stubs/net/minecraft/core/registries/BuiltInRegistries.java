// Plain stand-in for net.minecraft.core.registries.BuiltInRegistries, written for this mod: only the members the mod calls.
package net.minecraft.core.registries;

public final class BuiltInRegistries {
}
