// Plain stand-in for net.minecraft.world.item.CrossbowItem, written for this mod: a ranged weapon item.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }
}
