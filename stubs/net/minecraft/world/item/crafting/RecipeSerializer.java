// Plain stand-in for net.minecraft.world.item.crafting.RecipeSerializer, written for this mod: reads recipes from JSON and the network.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = BuiltInRegistries.RECIPE_SERIALIZER.register(
            ResourceLocation.withDefaultNamespace("crafting_shaped"), new ShapedRecipe.Serializer());

    /** Reads the recipe from the fields of its JSON file. */
    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();
}
