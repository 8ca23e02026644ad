// Plain stand-in for net.minecraft.server.level.ServerPlayer, written for this mod: only the members the mod calls.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}
