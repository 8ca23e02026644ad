// Plain stand-in for net.neoforged.neoforge.event.EventHooks, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event;

public class EventHooks {
}
