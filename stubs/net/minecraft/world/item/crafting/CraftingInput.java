// Plain stand-in for net.minecraft.world.item.crafting.CraftingInput, written for this mod: a crafting grid trimmed to its filled rows and columns.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's class, which compares width, height and items in equals and hashCode, two
 * inputs with the same grid compare unequal here.
 */
public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        this.ingredientCount = (int) items.stream().filter(stack -> !stack.isEmpty()).count();
    }

    /** The grid (row by row) with empty outer rows and columns cut away. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return EMPTY;
        }
        List<ItemStack> trimmed = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                trimmed.add(items.get(x + y * width));
            }
        }
        return new CraftingInput(right - left + 1, bottom - top + 1, List.copyOf(trimmed));
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return ingredientCount == 0;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
