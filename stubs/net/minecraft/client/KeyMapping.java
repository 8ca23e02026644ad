// Plain stand-in for net.minecraft.client.KeyMapping, written for this mod: only the members the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
