// Plain stand-in for net.minecraft.client.RecipeBookCategories, written for this mod: the recipe book tab the mod files recipes under.
package net.minecraft.client;

public enum RecipeBookCategories {
    CRAFTING_MISC;
}
