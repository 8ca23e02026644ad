// Plain stand-in for net.minecraft.world.level.storage.loot.LootTable, written for this mod: entries of item, count range and chance, rolled with the level's random.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Entry> entries;

    public LootTable(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /** Each entry drops on its own with its chance; the count is uniform in min..max. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        for (Entry entry : entries) {
            if (random.nextFloat() < entry.chance()) {
                int count = entry.min() + random.nextInt(entry.max() - entry.min() + 1);
                if (count > 0) {
                    drops.add(new ItemStack(entry.item(), count));
                }
            }
        }
        return drops;
    }

    public record Entry(Item item, int min, int max, float chance) {
    }
}
