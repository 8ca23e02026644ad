// Plain stand-in for net.neoforged.neoforge.network.handling.IPayloadContext, written for this mod: only the members the mod calls; the receiving player and a work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player that sent a server-bound payload, or the client player receiving a client-bound one. */
    Player player();

    /** Runs the task on the receiving side's main thread (here: at once). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
