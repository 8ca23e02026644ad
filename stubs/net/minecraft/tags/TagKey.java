// Plain stand-in for net.minecraft.tags.TagKey, written for this mod: only the members the mod calls.
package net.minecraft.tags;

public class TagKey<T> {
}
