// Plain stand-in for net.minecraft.server.level.ServerPlayerGameMode, written for this mod: a server player's current game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public GameType getPreviousGameModeForPlayer() {
        return previousGameModeForPlayer;
    }

    /** False when the player already is in that mode. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        this.previousGameModeForPlayer = gameModeForPlayer;
        this.gameModeForPlayer = mode;
        return true;
    }
}
