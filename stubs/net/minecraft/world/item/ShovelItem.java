// Plain stand-in for net.minecraft.world.item.ShovelItem, written for this mod: a tiered shovel for the blocks tagged mineable/shovel.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, Item.Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_SHOVEL, properties);
    }
}
