// Plain stand-in for net.minecraft.world.effect.MobEffectCategory, written for this mod: only the members the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    ;
}
