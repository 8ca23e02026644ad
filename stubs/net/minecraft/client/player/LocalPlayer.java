// Plain stand-in for net.minecraft.client.player.LocalPlayer, written for this mod: the player this client controls, with its movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    /** This tick's movement keys. */
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Closes the open menu here and tells the server, which closes its side. */
    @Override
    public void closeContainer() {
        ServerPlayer server = Minecraft.getInstance().serverPlayer();
        if (server != null && server.containerMenu != null) server.closeContainer();
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
