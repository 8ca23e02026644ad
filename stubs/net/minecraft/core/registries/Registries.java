// Plain stand-in for net.minecraft.core.registries.Registries, written for this mod: only the members the mod calls.
package net.minecraft.core.registries;

public final class Registries {
}
