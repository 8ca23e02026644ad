// Plain stand-in for net.minecraft.client.player.LocalPlayer, written for this mod: only the members the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
