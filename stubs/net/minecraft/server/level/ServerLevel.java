// Plain stand-in for net.minecraft.server.level.ServerLevel, written for this mod: only the members the mod calls.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.ServerLevelAccessor {
}
