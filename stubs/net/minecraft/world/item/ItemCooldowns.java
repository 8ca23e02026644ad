// Plain stand-in for net.minecraft.world.item.ItemCooldowns, written for this mod: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /** Item -> {start tick, end tick}. */
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    /** Fraction of the cooldown still left, 0 when none. */
    public float getCooldownPercent(Item item, float partialTick) {
        int[] span = cooldowns.get(item);
        if (span == null) {
            return 0.0F;
        }
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }

    /** Advances one tick and drops the cooldowns that ran out. */
    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }
}
