// Plain stand-in for net.minecraft.resources.ResourceLocation, written for this mod: only the members the mod calls.
package net.minecraft.resources;

public abstract class ResourceLocation implements Comparable<ResourceLocation> {
}
