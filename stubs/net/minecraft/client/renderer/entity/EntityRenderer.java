// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderer, written for this mod: draws one kind of entity (nothing here).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    /** The skin the entity is drawn with. */
    public abstract ResourceLocation getTextureLocation(T entity);
}
