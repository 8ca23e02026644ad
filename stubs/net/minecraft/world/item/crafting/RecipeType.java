// Plain stand-in for net.minecraft.world.item.crafting.RecipeType, written for this mod: only the members the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
