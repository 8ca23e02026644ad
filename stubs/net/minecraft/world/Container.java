// Plain stand-in for net.minecraft.world.Container, written for this mod: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    /** Takes up to amount items out of the slot. */
    ItemStack removeItem(int slot, int amount);

    /** Empties the slot and returns what was in it. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }
}
