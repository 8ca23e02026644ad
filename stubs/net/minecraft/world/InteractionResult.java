// Plain stand-in for net.minecraft.world.InteractionResult, written for this mod: only the members the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    ;
}
