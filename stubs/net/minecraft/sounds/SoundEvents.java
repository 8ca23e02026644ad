// Plain stand-in for net.minecraft.sounds.SoundEvents, written for this mod: only the members the mod calls.
package net.minecraft.sounds;

public final class SoundEvents {
}
