// Plain stand-in for net.neoforged.neoforge.event.level.BlockEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.level;

public abstract class BlockEvent extends net.neoforged.bus.api.Event {
}
