// Plain stand-in for net.minecraft.world.level.Level, written for this mod: only the members the mod calls.
package net.minecraft.world.level;

public abstract class Level {
}
