// Plain stand-in for net.minecraft.world.InteractionHand, written for this mod: only the members the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    ;
}
