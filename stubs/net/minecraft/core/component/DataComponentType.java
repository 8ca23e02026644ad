// Plain stand-in for net.minecraft.core.component.DataComponentType, written for this mod: the key of one kind of item data.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class DataComponentType<T> {
    /** Components are told apart by identity; the registry gives each its id. */
    public DataComponentType() {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id != null ? id.toString() : "unregistered component";
    }
}
