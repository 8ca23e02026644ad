// Plain stand-in for net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent, written for this mod: adds mod key bindings to the options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    /** The binding joins options.keyMappings, so the controls screen shows it. */
    public void register(KeyMapping key) {
        options.addKeyMapping(key);
    }
}
