// Plain stand-in for net.minecraft.core.component.DataComponents, written for this mod: the vanilla item data kinds it reads and writes.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override");
    public static final DataComponentType<FoodProperties> FOOD = register("food");

    private DataComponents() {
    }

    /**
     * Unlike the game's, these types get no codec for saving or sending their values.
     */
    private static <T> DataComponentType<T> register(String name) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name), new DataComponentType<>());
    }
}
