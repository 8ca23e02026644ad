// Plain stand-in for net.minecraft.world.item.crafting.ShapedRecipe, written for this mod: only the members the mod calls.
package net.minecraft.world.item.crafting;

public class ShapedRecipe implements Recipe<net.minecraft.world.item.crafting.CraftingInput> {
}
