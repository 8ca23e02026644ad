// Plain stand-in for net.minecraft.world.inventory.ResultContainer, written for this mod: the single output slot of a crafting menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.EMPTY;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public ItemStack getItem(int slot) {
        return result;
    }

    /** Taking from the result slot always takes the whole result. */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        return removeItemNoUpdate(slot);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack taken = result;
        result = ItemStack.EMPTY;
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        result = stack;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        result = ItemStack.EMPTY;
    }
}
