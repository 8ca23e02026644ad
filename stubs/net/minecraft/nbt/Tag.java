// Plain stand-in for net.minecraft.nbt.Tag, written for this mod: only the members the mod calls.
package net.minecraft.nbt;

public interface Tag {
}
