// Plain stand-in for net.neoforged.neoforge.network.handling.IPayloadHandler, written for this mod: only the members the mod calls; handles one decoded payload.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
