// Plain stand-in for net.minecraft.world.inventory.CraftingContainer, written for this mod: a width x height crafting grid.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer extends Container {
    int getWidth();

    int getHeight();

    /** The grid row by row. */
    List<ItemStack> getItems();

    /** The grid trimmed to its filled part, as recipes match it. */
    default CraftingInput asCraftInput() {
        return CraftingInput.of(getWidth(), getHeight(), getItems());
    }
}
