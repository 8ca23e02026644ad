// Plain stand-in for net.minecraft.server.players.PlayerList, written for this mod: the players on a server, joining, leaving and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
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

    /**
     * Brings a player back as a new object: the old one leaves the list and its level, the new one
     * takes over what it keeps (restoreFrom posts PlayerEvent.Clone), gets the old id and tags,
     * stands at the respawn point (else the world spawn) and joins in the old one's place; then
     * PlayerRespawnEvent is posted. keepAllPlayerData is true when leaving the End, false after death.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        int index = players.indexOf(old);
        players.remove(old);
        old.level().removeEntity(old);
        old.remove(Entity.RemovalReason.DISCARDED);
        BlockPos respawnPos = old.getRespawnPosition();
        ServerLevel level = respawnPos != null ? server.getLevel(old.getRespawnDimension()) : null;
        if (level == null) {
            level = server.overworld();
            respawnPos = level.getSharedSpawnPos();
        }
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.restoreFrom(old, keepAllPlayerData);
        player.setId(old.getId());
        for (String tag : old.getTags()) {
            player.addTag(tag);
        }
        player.moveTo(respawnPos.getX() + 0.5, respawnPos.getY(), respawnPos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(player);
        players.add(index < 0 ? players.size() : index, player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepAllPlayerData));
        return player;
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
