// Plain stand-in for net.neoforged.neoforge.event.entity.player.PlayerContainerEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerContainerEvent extends PlayerEvent {
}
