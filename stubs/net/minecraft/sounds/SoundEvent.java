// Plain stand-in for net.minecraft.sounds.SoundEvent, written for this mod: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** A sound whose hearing range grows with its volume. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
