// Plain stand-in for net.minecraft.world.item.BowItem, written for this mod: a ranged weapon item.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }
}
