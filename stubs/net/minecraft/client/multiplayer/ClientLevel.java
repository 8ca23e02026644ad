// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel, written for this mod: the client's copy of a server level (its blocks, time, weather and players).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends net.minecraft.world.level.Level {
    /** The server level this copy follows, or null for a level of its own. */
    private final ServerLevel server;
    /** The players this client sees in the level: its own and the remote ones. */
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        this(dimension, null);
    }

    public ClientLevel(ResourceKey<Level> dimension, ServerLevel server) {
        super(dimension, true, RandomSource.create());
        this.server = server;
    }

    public ServerLevel getServerLevel() {
        return server;
    }

    /** Copies the server's time and weather, as the time and weather packets do. */
    public void follow() {
        if (server == null) return;
        setDayTime(server.getDayTime());
        setWeatherParameters(0, 0, server.isRaining(), server.isThundering());
    }

    /** The blocks are the server's (the chunks the server sent). */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server != null ? server.getBlockState(pos) : super.getBlockState(pos);
    }

    @Override
    public long getGameTime() {
        return server != null ? server.getGameTime() : super.getGameTime();
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return players;
    }

    public void addPlayer(AbstractClientPlayer player) {
        players.add(player);
    }

    public void removePlayer(AbstractClientPlayer player) {
        players.remove(player);
    }
}
