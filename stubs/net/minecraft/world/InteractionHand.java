// Plain stand-in for net.minecraft.world.InteractionHand, written for this mod: the hand an action uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
