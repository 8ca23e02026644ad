package com.misaza.magicstart;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Ancient Chronomancer. It has no model layer of its own, so it bakes the wizard's
 * humanoid layer and only swaps the skin.
 */
public class AncientChronomancerRenderer extends HumanoidMobRenderer<AncientChronomancer, WizardModel<AncientChronomancer>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(Misaza.MODID, "textures/entity/ancient_chronomancer.png");

    public AncientChronomancerRenderer(EntityRendererProvider.Context context) {
        // 0.5 is the shadow radius of a player-sized mob.
        super(context, new WizardModel<>(context.bakeLayer(WizardModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(AncientChronomancer entity) {
        return TEXTURE;
    }
}
