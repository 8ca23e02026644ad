// Plain stand-in for net.neoforged.neoforge.client.event.RegisterRecipeBookCategoriesEvent, written for this mod: which recipe book tab each recipe type's recipes go under.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.RecipeBookCategories;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRecipeBookCategoriesEvent extends Event implements IModBusEvent {
    private final Map<RecipeType<?>, Function<Recipe<?>, RecipeBookCategories>> finders = new LinkedHashMap<>();

    /** The lookup picks the tab for each recipe of the type. */
    public void registerRecipeCategoryFinder(RecipeType<?> type, Function<Recipe<?>, RecipeBookCategories> lookup) {
        finders.put(type, lookup);
    }

    public Map<RecipeType<?>, Function<Recipe<?>, RecipeBookCategories>> getRecipeCategoryFinders() {
        return Collections.unmodifiableMap(finders);
    }
}
