// Plain stand-in for net.minecraft.world.Containers, written for this mod: only the members the mod calls.
package net.minecraft.world;

public class Containers {
}
