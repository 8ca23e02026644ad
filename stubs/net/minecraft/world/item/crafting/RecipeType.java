// Plain stand-in for net.minecraft.world.item.crafting.RecipeType, written for this mod: a kind of recipe, known by its id.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<ShapedRecipe> CRAFTING = BuiltInRegistries.RECIPE_TYPE.register(
            ResourceLocation.withDefaultNamespace("crafting"), simple(ResourceLocation.withDefaultNamespace("crafting")));

    /** An unregistered type whose toString is its id. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }
}
