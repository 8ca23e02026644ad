// Plain stand-in for net.minecraft.server.players.PlayerList, written for this mod: the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Joins a player to the server, puts it into its level, then posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Posts PlayerLoggedOutEvent, then takes the player off the server and out of its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.level().removeEntity(player);
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
