/*
 * A shaped crafting recipe that matches like the standard one but reports its own recipe type and
 * serializer, so it is found apart from ordinary crafting recipes. Its codecs reuse the shaped
 * recipe codecs. Decoding wraps each ShapedRecipe in a TomeRecipe, and encoding hands the tome
 * recipe back unchanged as a ShapedRecipe.
 */
package com.misaza.magicstart;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

public class TomeRecipe extends ShapedRecipe {
    public TomeRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result, boolean showNotification) {
        super(group, category, pattern, result, showNotification);
    }

    public TomeRecipe(ShapedRecipe parent) {
        // Copies every field of a decoded shaped recipe. Null is passed as the registry lookup,
        // which the shaped recipe's result getter does not use.
        super(parent.getGroup(), parent.category(), parent.pattern, parent.getResultItem(null), parent.showNotification());
    }

    @Override
    public RecipeType<?> getType() {
        // A type other than plain crafting keeps these recipes out of the vanilla crafting table's
        // lookup.
        return Misaza.TOME_RECIPE_TYPE.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Misaza.TOME_RECIPE_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<TomeRecipe> {
        /**
         * Encoding needs no conversion because a TomeRecipe already is a ShapedRecipe.
         */
        public static final MapCodec<TomeRecipe> CODEC = ShapedRecipe.Serializer.CODEC.xmap(TomeRecipe::new, recipe -> recipe);
        public static final StreamCodec<RegistryFriendlyByteBuf, TomeRecipe> STREAM_CODEC = ShapedRecipe.Serializer.STREAM_CODEC.map(TomeRecipe::new, recipe -> recipe);

        @Override
        public MapCodec<TomeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, TomeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
