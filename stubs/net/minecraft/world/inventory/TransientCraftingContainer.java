// Plain stand-in for net.minecraft.world.inventory.TransientCraftingContainer, written for this mod: a menu's crafting grid that tells the menu of every change.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final List<ItemStack> items;
    private final int width;
    private final int height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.items = new ArrayList<>(Collections.nCopies(width * height, ItemStack.EMPTY));
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Out of range, this stub throws IndexOutOfBoundsException; the game's container hands
        // back EMPTY there.
        return items.set(slot, ItemStack.EMPTY);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = getItem(slot).split(amount);
        if (getItem(slot).isEmpty()) {
            items.set(slot, ItemStack.EMPTY);
        }
        if (!taken.isEmpty()) {
            menu.slotsChanged(this);
        }
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        menu.slotsChanged(this);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<ItemStack> getItems() {
        return List.copyOf(items);
    }
}
