// Plain stand-in for net.minecraft.world.item.PickaxeItem, written for this mod: a tiered pickaxe for the blocks tagged mineable/pickaxe.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, Item.Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_PICKAXE, properties);
    }
}
