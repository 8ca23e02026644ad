// Plain stand-in for net.minecraft.client.renderer.entity.NoopRenderer, written for this mod: a renderer that draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class NoopRenderer<T extends Entity> extends EntityRenderer<T> {
    public NoopRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** Nothing is drawn, so the block atlas stands in. */
    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    }
}
