// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderer, written for this mod: only the members the mod calls.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
