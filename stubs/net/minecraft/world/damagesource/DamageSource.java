// Plain stand-in for net.minecraft.world.damagesource.DamageSource, written for this mod: only the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
