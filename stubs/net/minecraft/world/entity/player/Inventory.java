// Plain stand-in for net.minecraft.world.entity.player.Inventory, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.player;

public class Inventory {
}
