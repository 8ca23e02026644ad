// Plain stand-in for net.minecraft.client.particle.SpriteSet, written for this mod: the sprites of one particle type (no textures here).
package net.minecraft.client.particle;

public interface SpriteSet {
}
