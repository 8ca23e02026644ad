// Plain stand-in for net.minecraft.world.item.Tiers, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    ;
}
