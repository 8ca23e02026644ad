// Plain stand-in for net.neoforged.neoforge.client.event.ClientTickEvent, written for this mod: posted once per client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
    }
}
