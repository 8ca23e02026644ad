// Plain stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance, written for this mod: only the members the mod calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
