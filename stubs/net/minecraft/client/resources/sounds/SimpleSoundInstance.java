// Plain stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance, written for this mod: a UI sound with pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound heard by the player alone, not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    @Override
    public String toString() {
        return sound + " (volume " + volume + ", pitch " + pitch + ")";
    }
}
