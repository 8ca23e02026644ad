// Plain stand-in for net.neoforged.neoforge.event.entity.player.PlayerEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
}
