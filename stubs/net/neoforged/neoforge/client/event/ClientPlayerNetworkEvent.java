// Plain stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.neoforged.bus.api.Event {
}
