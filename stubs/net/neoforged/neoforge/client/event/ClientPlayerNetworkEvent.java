// Plain stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent, written for this mod: the client player joins or leaves a server.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent(LocalPlayer player) {
    }

    /** The client is leaving the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
