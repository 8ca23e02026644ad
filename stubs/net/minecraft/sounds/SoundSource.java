// Plain stand-in for net.minecraft.sounds.SoundSource, written for this mod: the volume category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
