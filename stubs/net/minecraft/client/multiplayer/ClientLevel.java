// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel, written for this mod: the client's copy of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, RandomSource.create());
    }
}
