// Plain stand-in for net.minecraft.nbt.CompoundTag, written for this mod: only the members the mod calls.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
