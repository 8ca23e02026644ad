// Plain stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper, written for this mod: enchanting-table style random enchanting.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public class EnchantmentHelper {
    private EnchantmentHelper() {}

    /**
     * Enchants the stack as the enchanting table would at the given level: the item's
     * enchantability adds to the power, the first enchantment is always given, each further one
     * with a chance that halves every time. Enchantment levels scale with the power. Items
     * without enchantability or known enchantments stay as they are. The candidate set comes from
     * the item's kind; possibleEnchantments is not consulted.
     */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, RegistryAccess registryAccess,
                                        Optional<?> possibleEnchantments) {
        Item item = stack.getItem();
        int enchantability = item.getEnchantmentValue();
        List<Candidate> candidates = new ArrayList<>(candidates(item));
        if (enchantability <= 0 || candidates.isEmpty()) {
            return stack;
        }
        int power = level + 1 + random.nextInt(enchantability / 4 + 1) + random.nextInt(enchantability / 4 + 1);
        float spread = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        power = Math.max(1, Math.round(power + power * spread));
        do {
            Candidate pick = candidates.remove(random.nextInt(candidates.size()));
            // Level 1 at power 1, the maximum level at power 30 and above.
            int enchantLevel = Math.max(1, Math.min(pick.maxLevel(), (power * pick.maxLevel() + 29) / 30));
            stack.enchant(ResourceLocation.withDefaultNamespace(pick.id()), enchantLevel);
            power /= 2;
        } while (!candidates.isEmpty() && random.nextInt(50) <= power);
        return stack;
    }

    private record Candidate(String id, int maxLevel) {}

    private static List<Candidate> candidates(Item item) {
        Candidate unbreaking = new Candidate("unbreaking", 3);
        if (item instanceof SwordItem) {
            return List.of(new Candidate("sharpness", 5), new Candidate("smite", 5), new Candidate("bane_of_arthropods", 5),
                    new Candidate("knockback", 2), new Candidate("fire_aspect", 2), new Candidate("looting", 3),
                    new Candidate("sweeping_edge", 3), unbreaking);
        }
        if (item instanceof DiggerItem) {
            return List.of(new Candidate("efficiency", 5), new Candidate("fortune", 3), new Candidate("silk_touch", 1), unbreaking);
        }
        if (item instanceof ArmorItem) {
            return List.of(new Candidate("protection", 4), new Candidate("fire_protection", 4),
                    new Candidate("blast_protection", 4), new Candidate("projectile_protection", 4), unbreaking);
        }
        if (item instanceof BowItem) {
            return List.of(new Candidate("power", 5), new Candidate("punch", 2), new Candidate("flame", 1),
                    new Candidate("infinity", 1), unbreaking);
        }
        if (item instanceof CrossbowItem) {
            return List.of(new Candidate("quick_charge", 3), new Candidate("multishot", 1), new Candidate("piercing", 4), unbreaking);
        }
        if (item instanceof TridentItem) {
            return List.of(new Candidate("impaling", 5), new Candidate("loyalty", 3), new Candidate("riptide", 3),
                    new Candidate("channeling", 1), unbreaking);
        }
        return List.of();
    }
}
