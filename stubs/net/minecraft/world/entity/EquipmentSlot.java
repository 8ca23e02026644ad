// Plain stand-in for net.minecraft.world.entity.EquipmentSlot, written for this mod: only the members the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    ;
}
