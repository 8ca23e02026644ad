// Plain stand-in for net.minecraft.world.food.FoodProperties, written for this mod: only the members the mod calls.
package net.minecraft.world.food;

public record FoodProperties() {
}
