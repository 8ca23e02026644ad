// Plain stand-in for net.minecraft.world.item.crafting.Ingredient, written for this mod: the items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Without the game's equals, two ingredients listing the same items compare unequal in this stub.
 */
public final class Ingredient implements Predicate<ItemStack> {
    /** Accepts only an empty slot. */
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            list.add(item.asItem());
        }
        return list.isEmpty() ? EMPTY : new Ingredient(List.copyOf(list));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        return isEmpty() ? stack.isEmpty() : !stack.isEmpty() && items.contains(stack.getItem());
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Builds new stacks on each call, where the game's class returns one cached array shared by
     * all callers.
     */
    public ItemStack[] getItems() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    /** {"item": "ns:id"} or an array of those; item tags are not kept in the stand-in. */
    public static Ingredient fromJson(JsonElement json) {
        List<Item> list = new ArrayList<>();
        JsonArray entries = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        if (!json.isJsonArray()) {
            entries.add(json);
        }
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            if (!object.has("item")) {
                throw new JsonParseException("Unsupported ingredient (only \"item\" entries are read): " + object);
            }
            list.add(itemById(object.get("item").getAsString()));
        }
        if (list.isEmpty()) {
            throw new JsonParseException("Empty ingredient");
        }
        return new Ingredient(List.copyOf(list));
    }

    /** A registered item; unknown ids are an error. */
    static Item itemById(String text) {
        ResourceLocation id = ResourceLocation.parse(text);
        return BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new JsonParseException("Unknown item: " + id));
    }
}
