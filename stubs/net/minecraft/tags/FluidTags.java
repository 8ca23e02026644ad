// Plain stand-in for net.minecraft.tags.FluidTags, written for this mod: the vanilla fluid tags checked, with their members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("water"));
    public static final TagKey<Fluid> LAVA = TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("lava"));

    static {
        TagKey.bind(WATER, "water", "flowing_water");
        TagKey.bind(LAVA, "lava", "flowing_lava");
    }

    private FluidTags() {
    }
}
