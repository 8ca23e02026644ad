// Plain stand-in for net.minecraft.client.resources.sounds.SoundInstance, written for this mod: a sound to play with its volume and pitch.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
