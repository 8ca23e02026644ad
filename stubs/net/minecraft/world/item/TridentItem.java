// Plain stand-in for net.minecraft.world.item.TridentItem, written for this mod: a ranged weapon item.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }
}
