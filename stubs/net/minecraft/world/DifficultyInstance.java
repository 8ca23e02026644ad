// Plain stand-in for net.minecraft.world.DifficultyInstance, written for this mod: handed to finalizeSpawn, read by nothing here.
package net.minecraft.world;

public class DifficultyInstance {
}
