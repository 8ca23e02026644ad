// Plain stand-in for net.minecraft.sounds.SoundSource, written for this mod: the volume category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS("block"),
    HOSTILE("hostile"),
    PLAYERS("player");

    SoundSource(String name) {
    }
}
