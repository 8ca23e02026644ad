// Plain stand-in for net.minecraft.resources.ResourceKey, written for this mod: only the members the mod calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
