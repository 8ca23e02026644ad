// Plain stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper, written for this mod: only the members the mod calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
