// Plain stand-in for net.minecraft.client.Minecraft, written for this mod: only the members the mod calls.
package net.minecraft.client;

public class Minecraft {
}
