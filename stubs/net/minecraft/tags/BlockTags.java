// Plain stand-in for net.minecraft.tags.BlockTags, written for this mod: only the members the mod calls.
package net.minecraft.tags;

public final class BlockTags {
}
