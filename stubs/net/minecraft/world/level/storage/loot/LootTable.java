// Plain stand-in for net.minecraft.world.level.storage.loot.LootTable, written for this mod: pools of weighted item entries read from a loot table JSON, rolled with the level's random.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    /**
     * Reads the plain part of a loot table file (a JSON object): "pools", each with "rolls" (a number or
     * {"min","max"}) and "entries" of type minecraft:item with "name", an optional "weight" and a
     * count given as "count" or by a minecraft:set_count function. Other entry types are skipped.
     */
    public static LootTable fromJson(JsonElement file) {
        JsonObject json = file.getAsJsonObject();
        List<Pool> pools = new ArrayList<>();
        for (JsonElement poolElement : array(json, "pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            int[] rolls = range(pool.get("rolls"), 1);
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entryElement : array(pool, "entries")) {
                JsonObject entry = entryElement.getAsJsonObject();
                String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
                if (!ResourceLocation.parse(type).equals(ResourceLocation.withDefaultNamespace("item"))) {
                    continue;
                }
                int[] count = range(entry.get("count"), 1);
                for (JsonElement function : array(entry, "functions")) {
                    JsonObject f = function.getAsJsonObject();
                    if (f.has("function") && ResourceLocation.parse(f.get("function").getAsString()).getPath().equals("set_count")) {
                        count = range(f.get("count"), 1);
                    }
                }
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                entries.add(new Entry(ResourceLocation.parse(entry.get("name").getAsString()), count[0], count[1], weight));
            }
            pools.add(new Pool(rolls[0], rolls[1], entries));
        }
        return new LootTable(pools);
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonArray() ? json.getAsJsonArray(name) : new JsonArray();
    }

    /** A number n as n..n, or an object with min and max; the fallback when absent. */
    private static int[] range(JsonElement element, int fallback) {
        if (element == null) return new int[] {fallback, fallback};
        if (element.isJsonPrimitive()) {
            int n = (int) Math.floor(element.getAsFloat());
            return new int[] {n, n};
        }
        JsonObject object = element.getAsJsonObject();
        int min = object.has("min") ? (int) Math.floor(object.get("min").getAsFloat()) : fallback;
        int max = object.has("max") ? (int) Math.floor(object.get("max").getAsFloat()) : min;
        return new int[] {min, Math.max(min, max)};
    }

    /**
     * Each pool rolls its number of times; each roll picks one entry by weight and drops its item
     * with a count uniform in min..max. Ids that name no registered item drop nothing.
     */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.minRolls() + random.nextInt(pool.maxRolls() - pool.minRolls() + 1);
            int totalWeight = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int i = 0; i < rolls && totalWeight > 0; i++) {
                int pick = random.nextInt(totalWeight);
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        int count = entry.min() + random.nextInt(entry.max() - entry.min() + 1);
                        if (count > 0 && BuiltInRegistries.ITEM.containsKey(entry.item())) {
                            drops.add(new ItemStack(BuiltInRegistries.ITEM.get(entry.item()), count));
                        }
                        break;
                    }
                }
            }
        }
        return drops;
    }

    /** Rolled minRolls..maxRolls times. */
    public record Pool(int minRolls, int maxRolls, List<Entry> entries) {
        public Pool {
            entries = List.copyOf(entries);
        }
    }

    /** An item id with its count range and weight within the pool. */
    public record Entry(ResourceLocation item, int min, int max, int weight) {
    }
}
