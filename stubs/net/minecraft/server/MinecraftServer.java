// Plain stand-in for net.minecraft.server.MinecraftServer, written for this mod: only the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
