// Plain stand-in for net.minecraft.client.RecipeBookCategories, written for this mod: only the members the mod calls.
package net.minecraft.client;

public enum RecipeBookCategories {
    ;
}
