// Plain stand-in for net.minecraft.sounds.SoundEvent, written for this mod: only the members the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
