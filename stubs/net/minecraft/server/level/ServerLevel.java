// Plain stand-in for net.minecraft.server.level.ServerLevel, written for this mod: one dimension of a server, with its seed, players and particles sent.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, RandomSource.create(seed ^ dimension.location().hashCode()));
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** The rules are the server's, shared by all its levels. */
    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public long getSeed() {
        return seed;
    }

    public Entity getEntity(UUID id) {
        return getEntityByUuid(id);
    }

    @Override
    public List<ServerPlayer> players() {
        return getEntitiesOfClassAnywhere(ServerPlayer.class);
    }

    /**
     * Loads a chunk as the game does when it comes into range: posts ChunkEvent.Load, saying
     * whether the chunk was just generated or was saved before.
     */
    public LevelChunk loadChunk(int chunkX, int chunkZ, boolean newChunk) {
        LevelChunk chunk = getChunk(chunkX, chunkZ);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, newChunk));
        return chunk;
    }

    /**
     * Counts the particles (a count of 0 is one moving particle) and returns how many players
     * within 32 blocks would have been sent them.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xOffset, double yOffset, double zOffset, double speed) {
        countParticles(type, Math.max(1, count));
        int receivers = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) {
                receivers++;
            }
        }
        return receivers;
    }
}
