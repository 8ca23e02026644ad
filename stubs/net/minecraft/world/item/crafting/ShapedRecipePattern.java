// Plain stand-in for net.minecraft.world.item.crafting.ShapedRecipePattern, written for this mod: the grid of a shaped recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    /** Row by row; Ingredient.EMPTY where the slot must stay empty. */
    private final List<Ingredient> ingredients;

    public ShapedRecipePattern(int width, int height, List<Ingredient> ingredients) {
        if (ingredients.size() != width * height) {
            throw new IllegalArgumentException("Pattern is " + width + "x" + height + " but has " + ingredients.size() + " ingredients");
        }
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
    }

    /**
     * Builds the pattern from rows of symbols (a space is an empty slot), cutting away empty outer
     * rows and columns. Every symbol must be in the key and every key must be used.
     */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> rows) {
        if (rows.isEmpty() || rows.size() > 3) {
            throw new IllegalArgumentException("A pattern has 1 to 3 rows");
        }
        int rowWidth = rows.get(0).length();
        int left = rowWidth, right = -1, top = rows.size(), bottom = -1;
        Set<Character> unused = new HashSet<>(key.keySet());
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            if (row.length() != rowWidth || rowWidth > 3) {
                throw new IllegalArgumentException("Pattern rows must all be 1 to 3 wide and equal");
            }
            for (int x = 0; x < rowWidth; x++) {
                char symbol = row.charAt(x);
                if (symbol == ' ') {
                    continue;
                }
                if (!key.containsKey(symbol)) {
                    throw new IllegalArgumentException("Pattern uses '" + symbol + "' but the key does not define it");
                }
                unused.remove(symbol);
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (!unused.isEmpty()) {
            throw new IllegalArgumentException("Key defines symbols the pattern does not use: " + unused);
        }
        if (right < 0) {
            throw new IllegalArgumentException("Empty pattern");
        }
        List<Ingredient> ingredients = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                char symbol = rows.get(y).charAt(x);
                ingredients.add(symbol == ' ' ? Ingredient.EMPTY : key.get(symbol));
            }
        }
        return new ShapedRecipePattern(right - left + 1, bottom - top + 1, ingredients);
    }

    /** The trimmed input has this size and fits the pattern as it is or mirrored left to right. */
    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                if (!ingredient.test(input.getItem(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }
}
