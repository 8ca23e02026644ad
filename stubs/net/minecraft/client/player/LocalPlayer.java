// Plain stand-in for net.minecraft.client.player.LocalPlayer, written for this mod: the player this client controls, with its movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    /** This tick's movement keys. */
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
