// Plain stand-in for net.minecraft.client.Options, written for this mod: the key bindings and the hide-GUI flag.
package net.minecraft.client;

import java.util.Arrays;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    /** Every binding shown in the controls screen; mods add theirs through RegisterKeyMappingsEvent. */
    public KeyMapping[] keyMappings = {keyJump, keyShift};
    /** F1: the HUD is not drawn. */
    public boolean hideGui;

    /** Appends a binding to keyMappings. */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }
}
