// Plain stand-in for net.minecraft.world.item.ArmorItem, written for this mod: a wearable armour piece.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    // How well the piece takes enchantments: its material's value (iron 9).
    private final int enchantmentValue;

    public ArmorItem(int enchantmentValue, Item.Properties properties) {
        super(properties);
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
