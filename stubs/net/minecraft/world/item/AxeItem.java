// Plain stand-in for net.minecraft.world.item.AxeItem, written for this mod: a tiered axe for the blocks tagged mineable/axe.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Item.Properties properties) {
        super(tier, TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/axe")), properties);
    }
}
