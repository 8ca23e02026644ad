// Plain stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider, written for this mod: builds an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with: the dispatcher and the registered model layers. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher entityRenderDispatcher, EntityModelSet modelSet) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.modelSet = modelSet;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }
    }
}
