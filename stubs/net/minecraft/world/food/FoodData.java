// Plain stand-in for net.minecraft.world.food.FoodData, written for this mod: only the members the mod calls.
package net.minecraft.world.food;

public class FoodData {
}
