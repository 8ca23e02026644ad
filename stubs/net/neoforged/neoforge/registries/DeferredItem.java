// Plain stand-in for net.neoforged.neoforge.registries.DeferredItem, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredItem<T extends net.minecraft.world.item.Item> extends DeferredHolder<net.minecraft.world.item.Item, T> implements net.minecraft.world.level.ItemLike {
}
