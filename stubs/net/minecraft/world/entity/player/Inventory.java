// Plain stand-in for net.minecraft.world.entity.player.Inventory, written for this mod: a player's 36 main slots, 4 armour slots and offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Maps one flat slot number over three lists (main 0-35, armour 36-39, offhand 40), so getItem and
 * setItem reach any of them.
 */
public class Inventory implements Container {
    /** Hotbar is 0-8. */
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    /** Feet, legs, chest, head. */
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    /** Selected hotbar slot. */
    public int selected;
    private int timesChanged;

    /**
     * The player argument is ignored in this stub, unlike Minecraft, whose Inventory keeps it.
     */
    public Inventory(Player player) {
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /** Main slots, then armour, then offhand. */
    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        List<ItemStack> part = partFor(slot);
        return part == null ? ItemStack.EMPTY : part.get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        List<ItemStack> part = partFor(slot);
        if (part != null) part.set(indexIn(slot), stack);
    }

    private List<ItemStack> partFor(int slot) {
        if (slot < 0) return null;
        if (slot < items.size()) return items;
        if (slot < items.size() + armor.size()) return armor;
        if (slot < getContainerSize()) return offhand;
        return null;
    }

    private int indexIn(int slot) {
        if (slot < items.size()) return slot;
        if (slot < items.size() + armor.size()) return slot - items.size();
        return slot - items.size() - armor.size();
    }

    /**
     * Puts the stack into the main slots: first onto matching stacks, then into empty slots. The given
     * stack shrinks by what was taken; true when all of it fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merging walks the main slots in order; Minecraft's Inventory tries the selected hotbar
        // slot, then the offhand, before the rest.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && slot.isStackable() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    /** Whether any slot holds the same item with the same components. */
    public boolean contains(ItemStack stack) {
        for (List<ItemStack> part : List.of(items, armor, offhand)) {
            for (ItemStack held : part) {
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) return true;
            }
        }
        return false;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }
}
