// Plain stand-in for net.minecraft.core.registries.BuiltInRegistries, written for this mod: one registry per kind of game object.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * The registries start empty. Vanilla constants (Blocks, Items, ParticleTypes, ...) add themselves when
 * their class loads, and mod entries arrive through DeferredRegister.createAll().
 */
public final class BuiltInRegistries {
    /** Every registry below, by its id (e.g. minecraft:block). */
    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    /**
     * Only these registries exist, fewer than the game has, so REGISTRY.get with any other
     * registry id returns null.
     */
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, "empty");
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);

    private BuiltInRegistries() {
    }

    /**
     * Registries made here stay open to register calls for good, while the game's freeze after
     * startup and then reject new entries.
     */
    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, String defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId));
        return REGISTRY.register(key.location(), registry);
    }
}
