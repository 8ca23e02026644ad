// Plain stand-in for net.minecraft.client.player.RemotePlayer, written for this mod: only the members the mod calls.
package net.minecraft.client.player;

public class RemotePlayer extends AbstractClientPlayer {
}
