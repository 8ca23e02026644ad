// Plain stand-in for net.minecraft.world.entity.player.Abilities, written for this mod: what the player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Takes no damage. */
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    /** Creative: items are not used up, blocks break at once. */
    public boolean instabuild;
}
