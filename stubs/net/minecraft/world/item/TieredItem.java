// Plain stand-in for net.minecraft.world.item.TieredItem, written for this mod: an item made of a tool tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    /** The tier decides the durability. */
    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }

    @Override
    public int getEnchantmentValue() {
        return tier.getEnchantmentValue();
    }
}
