// Plain stand-in for net.neoforged.neoforge.common.NeoForge, written for this mod: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /** The game event bus; mod-bus events are refused here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(eventType -> {
                if (IModBusEvent.class.isAssignableFrom(eventType)) {
                    throw new IllegalArgumentException(eventType + " is a mod bus event and cannot go on the game bus");
                }
            })
            .build();

    private NeoForge() {}
}
