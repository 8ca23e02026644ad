// Plain stand-in for net.minecraft.client.renderer.entity.NoopRenderer, written for this mod: only the members the mod calls.
package net.minecraft.client.renderer.entity;

public class NoopRenderer<T extends net.minecraft.world.entity.Entity> extends EntityRenderer<T> {
}
