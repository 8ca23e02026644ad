// Plain stand-in for net.minecraft.world.entity.EquipmentSlot, written for this mod: the hand and armour slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
