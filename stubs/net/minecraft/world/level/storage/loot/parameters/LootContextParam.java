// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParam, written for this mod: a named, typed loot roll parameter.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
