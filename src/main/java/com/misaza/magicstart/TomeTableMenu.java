package com.misaza.magicstart;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

/**
 * The Tome Table's menu: a 3x3 grid and a result slot over the player's inventory, laid out like
 * the crafting table's. It crafts tome recipes only, which vanilla crafting lookups never see.
 */
public class TomeTableMenu extends AbstractContainerMenu {
    // Slot indices: the result, then the grid, then the 27 inventory slots and the 9 hotbar slots.
    private static final int RESULT_SLOT = 0;
    private static final int GRID_START = 1;
    private static final int GRID_END = 10;
    private static final int INVENTORY_START = 10;
    private static final int INVENTORY_END = 46;

    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    /** The level and table position on the server. Empty on the client, where nothing is crafted. */
    private final ContainerLevelAccess access;

    /** The client's copy, built by the menu type from the open-menu packet. */
    public TomeTableMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    /** The server's menu, bound to the table that was used. */
    public TomeTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(Misaza.TOME_TABLE_MENU.get(), containerId);
        this.access = access;
        // Positions match the crafting table's background.
        addSlot(new TomeResultSlot(resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void slotsChanged(Container container) {
        // Every grid change looks the result up again, on the server only.
        access.execute((level, pos) -> updateResult(level));
    }

    private void updateResult(Level level) {
        CraftingInput input = craftSlots.asCraftInput();
        // Only recipes of the tome type are searched. No match leaves the result slot empty.
        ItemStack result = level.getRecipeManager()
                .getRecipeFor(Misaza.TOME_RECIPE_TYPE.get(), input, level)
                .map(holder -> holder.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
        resultSlots.setItem(0, result);
    }

    /** One item from every filled grid slot goes into each craft. */
    private void consumeGrid() {
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) {
                craftSlots.removeItem(i, 1);
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == RESULT_SLOT) {
            // A copy is crafted, so a full inventory leaves the grid and the result untouched. The
            // crafted event runs before the move, because moving splits the stack into the
            // inventory and the event must reach the stack the player keeps (a card binds here).
            ItemStack crafted = stack.copy();
            EventHooks.firePlayerCraftingEvent(player, crafted, craftSlots);
            if (!moveItemStackTo(crafted, INVENTORY_START, INVENTORY_END, true)) {
                return ItemStack.EMPTY;
            }
            consumeGrid();
            // Whatever did not fit is dropped at the player.
            if (!crafted.isEmpty()) {
                player.drop(crafted, false);
            }
            return original;
        }
        if (index < GRID_END) {
            if (!moveItemStackTo(stack, INVENTORY_START, INVENTORY_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, GRID_START, GRID_END, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Misaza.TOME_TABLE.get());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The table keeps nothing: what is left in the grid goes back to the player.
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    /** Taking the result crafts it: the crafted event fires on the taken stack and the grid is used. */
    private class TomeResultSlot extends Slot {
        TomeResultSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            EventHooks.firePlayerCraftingEvent(player, stack, craftSlots);
            consumeGrid();
            super.onTake(player, stack);
        }
    }
}
