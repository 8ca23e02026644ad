// Plain stand-in for net.minecraft.world.entity.item.ItemEntity, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
