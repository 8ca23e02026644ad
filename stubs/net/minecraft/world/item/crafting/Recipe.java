// Plain stand-in for net.minecraft.world.item.crafting.Recipe, written for this mod: a recipe that matches an input and makes a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    /** A fresh result stack for this input. */
    ItemStack assemble(T input, RegistryAccess registries);

    /** The result this recipe shows; callers must not change it. */
    ItemStack getResultItem(RegistryAccess registries);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    default String getGroup() {
        return "";
    }

    default boolean showNotification() {
        return true;
    }
}
