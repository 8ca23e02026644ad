// Plain stand-in for net.minecraft.world.item.component.CustomData, written for this mod: a stack's free-form NBT, kept as a private copy.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    /** Copies the tag, so later changes to it do not reach the stack. */
    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomData data && tag.equals(data.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
