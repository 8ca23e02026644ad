// Plain stand-in for net.minecraft.world.effect.MobEffects, written for this mod: only the members the mod calls.
package net.minecraft.world.effect;

public final class MobEffects {
}
