// Plain stand-in for net.minecraft.client.player.AbstractClientPlayer, written for this mod: only the members the mod calls.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
