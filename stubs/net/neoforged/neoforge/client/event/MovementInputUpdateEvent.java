// Plain stand-in for net.neoforged.neoforge.client.event.MovementInputUpdateEvent, written for this mod: the player's movement input may be changed before it is used.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Player player;
    private final Input input;

    public MovementInputUpdateEvent(Player player, Input input) {
        this.player = player;
        this.input = input;
    }

    public Player getEntity() {
        return player;
    }

    /** The live input: changes made here are what the player moves by. */
    public Input getInput() {
        return input;
    }
}
