// Plain stand-in for net.minecraft.client.player.AbstractClientPlayer, written for this mod: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    /** The game mode the server reported for this player. */
    private GameType gameType = GameType.SURVIVAL;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }
}
