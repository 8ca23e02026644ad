// Plain stand-in for net.minecraft.nbt.Tag, written for this mod: a stored NBT value.
package net.minecraft.nbt;

public interface Tag {
    /** A deep copy that can be changed without touching this tag. */
    Tag copy();
}
