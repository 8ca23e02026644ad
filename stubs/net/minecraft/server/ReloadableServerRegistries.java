// Plain stand-in for net.minecraft.server.ReloadableServerRegistries, written for this mod: the server's loot tables by key.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

        /** LootTable.EMPTY for keys without a table. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        public void putLootTable(ResourceKey<LootTable> key, LootTable table) {
            lootTables.put(key, table);
        }
    }
}
