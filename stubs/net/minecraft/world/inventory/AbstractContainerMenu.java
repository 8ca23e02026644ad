// Plain stand-in for net.minecraft.world.inventory.AbstractContainerMenu, written for this mod: the slots of an open container screen and taking from them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /**
     * The player takes the slot's whole stack (from a result slot, the crafted stack): it leaves the
     * slot, the slot's onTake runs, and it goes into the player's inventory (dropped at the player
     * if it does not fit). Returns what was taken.
     */
    public ItemStack take(int slotIndex, Player player) {
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.remove(slot.getItem().getCount());
        slot.onTake(player, stack);
        ItemStack taken = stack.copy();
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        return taken;
    }

    /** Shift-click on the slot: moves its stack elsewhere; returns what was moved or EMPTY. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A container behind this menu changed. */
    public void slotsChanged(Container container) {
    }

    /** The menu was closed. */
    public void removed(Player player) {
    }

    /** True while the block at the access point is still the given block and within 8 blocks of the player. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    /** Hands every stack of the container back to the player, dropping what does not fit. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    /**
     * Moves the stack into slots startIndex (inclusive) to endIndex (exclusive): first onto equal
     * stacks, then into empty slots. Returns whether anything moved; the stack keeps the rest.
     */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = 0; i < endIndex - startIndex && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - i : startIndex + i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int room = slot.getMaxStackSize(target) - target.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        target.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = 0; i < endIndex - startIndex && !stack.isEmpty(); i++) {
            Slot slot = slots.get(reverseDirection ? endIndex - 1 - i : startIndex + i);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }
}
