// Plain stand-in for net.minecraft.world.item.crafting.RecipeSerializer, written for this mod: only the members the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
