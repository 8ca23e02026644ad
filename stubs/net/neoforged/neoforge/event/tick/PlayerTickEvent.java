// Plain stand-in for net.neoforged.neoforge.event.tick.PlayerTickEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
}
