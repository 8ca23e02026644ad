// Plain stand-in for net.minecraft.world.item.crafting.ShapedRecipe, written for this mod: a crafting recipe with a fixed pattern.
package net.minecraft.world.item.crafting;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements Recipe<CraftingInput> {
    public final ShapedRecipePattern pattern;
    final ItemStack result;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    @Override
    public String getGroup() {
        return group;
    }

    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }

    @Override
    public boolean showNotification() {
        return showNotification;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, RegistryAccess registries) {
        return result.copy();
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        /** Reads the vanilla "crafting_shaped" JSON format (see fromJson). */
        public static final MapCodec<ShapedRecipe> CODEC = MapCodec.of(Serializer::fromJson);
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ShapedRecipe decode(RegistryFriendlyByteBuf buf) {
                return fromNetwork(buf);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
                toNetwork(buf, recipe);
            }
        };

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        /**
         * {"group": "", "category": "misc", "key": {"#": {"item": "ns:id"}}, "pattern": ["# #", ...],
         * "result": {"id": "ns:id", "count": 1}, "show_notification": true}; group, category,
         * count and show_notification are optional.
         */
        public static ShapedRecipe fromJson(JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory category = json.has("category")
                    ? CraftingBookCategory.bySerializedName(json.get("category").getAsString())
                    : CraftingBookCategory.MISC;
            Map<Character, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1 || entry.getKey().equals(" ")) {
                    throw new JsonParseException("Invalid key symbol: '" + entry.getKey() + "'");
                }
                key.put(entry.getKey().charAt(0), Ingredient.fromJson(entry.getValue()));
            }
            List<String> rows = new ArrayList<>();
            json.getAsJsonArray("pattern").forEach(row -> rows.add(row.getAsString()));
            ShapedRecipePattern pattern;
            try {
                pattern = ShapedRecipePattern.of(key, rows);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException(e.getMessage());
            }
            JsonObject result = json.getAsJsonObject("result");
            Item item = Ingredient.itemById(result.get("id").getAsString());
            // The count is not range-checked and any "components" of the result are ignored, while
            // the game's item stack codec accepts only counts from 1 to 99 and reads components.
            int count = result.has("count") ? result.get("count").getAsInt() : 1;
            boolean notify = !json.has("show_notification") || json.get("show_notification").getAsBoolean();
            return new ShapedRecipe(group, category, pattern, new ItemStack(item, count), notify);
        }

        // Network form: group, category, width, height, each slot's item ids, result id and count, notification.

        private static void toNetwork(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
            writeString(buf, recipe.group);
            buf.writeVarInt(recipe.category.ordinal());
            buf.writeVarInt(recipe.pattern.width());
            buf.writeVarInt(recipe.pattern.height());
            // Each ingredient goes out as a list of item ids only, and the result as an id and a
            // count, so data components never travel; the game's own stream codecs send whole item
            // stacks.
            for (Ingredient ingredient : recipe.pattern.ingredients()) {
                ItemStack[] items = ingredient.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack stack : items) {
                    writeString(buf, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                }
            }
            writeString(buf, BuiltInRegistries.ITEM.getKey(recipe.result.getItem()).toString());
            buf.writeVarInt(recipe.result.getCount());
            buf.writeBoolean(recipe.showNotification);
        }

        private static ShapedRecipe fromNetwork(RegistryFriendlyByteBuf buf) {
            String group = readString(buf);
            CraftingBookCategory category = CraftingBookCategory.values()[buf.readVarInt()];
            int width = buf.readVarInt();
            int height = buf.readVarInt();
            List<Ingredient> ingredients = new ArrayList<>();
            for (int i = 0; i < width * height; i++) {
                Item[] items = new Item[buf.readVarInt()];
                for (int j = 0; j < items.length; j++) {
                    items[j] = BuiltInRegistries.ITEM.get(ResourceLocation.parse(readString(buf)));
                }
                ingredients.add(Ingredient.of(items));
            }
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(readString(buf)));
            ItemStack result = new ItemStack(item, buf.readVarInt());
            return new ShapedRecipe(group, category, new ShapedRecipePattern(width, height, ingredients), result, buf.readBoolean());
        }

        // UTF-8 bytes, each sent as a var-int after the length.
        private static void writeString(FriendlyByteBuf buf, String text) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            buf.writeVarInt(bytes.length);
            for (byte b : bytes) {
                buf.writeVarInt(b & 0xFF);
            }
        }

        private static String readString(FriendlyByteBuf buf) {
            byte[] bytes = new byte[buf.readVarInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) buf.readVarInt();
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
