// Plain stand-in for net.minecraft.world.InteractionResultHolder, written for this mod: only the members the mod calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
