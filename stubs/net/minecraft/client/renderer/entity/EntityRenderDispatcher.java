// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher, written for this mod: records the entities drawn.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** Every entity drawn by render, in order. */
    public final List<Entity> rendered = new ArrayList<>();

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        rendered.add(entity);
    }
}
