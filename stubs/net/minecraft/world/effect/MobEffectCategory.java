// Plain stand-in for net.minecraft.world.effect.MobEffectCategory, written for this mod: whether an effect helps or harms.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
