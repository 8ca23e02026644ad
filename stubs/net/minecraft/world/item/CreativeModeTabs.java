// Plain stand-in for net.minecraft.world.item.CreativeModeTabs, written for this mod: keys of the vanilla tabs the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("combat"));

    private CreativeModeTabs() {}
}
