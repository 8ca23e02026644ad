// Plain stand-in for net.minecraft.world.item.ArmorItem, written for this mod: a wearable armour piece.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Item.Properties properties) {
        super(properties);
    }
}
