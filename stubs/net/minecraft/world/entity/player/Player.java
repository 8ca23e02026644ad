// Plain stand-in for net.minecraft.world.entity.player.Player, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
