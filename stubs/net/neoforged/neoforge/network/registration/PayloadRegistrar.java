// Plain stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
