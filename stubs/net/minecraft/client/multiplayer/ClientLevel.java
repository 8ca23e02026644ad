// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel, written for this mod: only the members the mod calls.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
