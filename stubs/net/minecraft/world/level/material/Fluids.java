// Plain stand-in for net.minecraft.world.level.material.Fluids, written for this mod: the empty, water and lava fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(null));
    public static final Fluid WATER = register("water", new Fluid(() -> Blocks.WATER));
    public static final Fluid LAVA = register("lava", new Fluid(() -> Blocks.LAVA));

    private static Fluid register(String name, Fluid fluid) {
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(name), fluid);
        return fluid;
    }
}
