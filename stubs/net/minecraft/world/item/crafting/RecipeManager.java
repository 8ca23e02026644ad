// Plain stand-in for net.minecraft.world.item.crafting.RecipeManager, written for this mod: the loaded recipes by id, with lookups by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /**
     * Replaces all recipes with the given recipe files (id -> parsed JSON). Each file's "type"
     * names the serializer whose codec reads it. Returns the ids that failed, with why.
     */
    public Map<ResourceLocation, String> apply(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, String> errors = new LinkedHashMap<>();
        byId.clear();
        files.forEach((id, json) -> {
            try {
                byId.put(id, fromJson(id, json.getAsJsonObject()));
            } catch (RuntimeException e) {
                errors.put(id, e.getMessage());
            }
        });
        return errors;
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                .orElseThrow(() -> new JsonParseException("Unknown recipe serializer: " + type));
        return new RecipeHolder<>(id, serializer.codec().decode(json));
    }

    /** Every recipe of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) {
                found.add((RecipeHolder<T>) holder);
            }
        }
        return found;
    }

    /** The first recipe of the type that matches the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }
}
