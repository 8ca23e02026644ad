// Plain stand-in for net.neoforged.neoforge.event.tick.LevelTickEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class LevelTickEvent extends net.neoforged.bus.api.Event {
}
