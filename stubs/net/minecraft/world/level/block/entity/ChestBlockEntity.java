// Plain stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity, written for this mod: the 27 slots of a chest.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        // Null is stored as EMPTY here, and no stack-size cap is applied, unlike Minecraft's
        // chest.
        items[slot] = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
    }
}
