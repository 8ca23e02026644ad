// Plain stand-in for net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent, written for this mod: only the members the mod calls; hands out registrars.
package net.neoforged.neoforge.network.event;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
