// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher, written for this mod: each entity type's renderer, and the entities drawn.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    /** Every entity drawn by render, in order. */
    public final List<Entity> rendered = new ArrayList<>();

    /** Builds one renderer per registered provider, baking the model layers they ask for. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityModelSet models) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, models);
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return Collections.unmodifiableMap(renderers);
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        rendered.add(entity);
    }
}
