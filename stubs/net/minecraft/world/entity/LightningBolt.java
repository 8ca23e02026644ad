// Plain stand-in for net.minecraft.world.entity.LightningBolt, written for this mod: only the members the mod calls.
package net.minecraft.world.entity;

public class LightningBolt extends Entity {
}
