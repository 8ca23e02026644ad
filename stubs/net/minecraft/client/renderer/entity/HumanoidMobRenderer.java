// Plain stand-in for net.minecraft.client.renderer.entity.HumanoidMobRenderer, written for this mod: a mob drawn with a humanoid model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Mob;

public abstract class HumanoidMobRenderer<T extends Mob, M extends HumanoidModel<T>> extends EntityRenderer<T> {
    protected HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.shadowRadius = shadowRadius;
    }
}
