// Plain stand-in for net.minecraft.world.level.GameType, written for this mod: only the members the mod calls.
package net.minecraft.world.level;

public enum GameType {
    ;
}
