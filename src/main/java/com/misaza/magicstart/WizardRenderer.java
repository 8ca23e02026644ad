package com.misaza.magicstart;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the wizard with the humanoid wizard model and its own skin. */
public class WizardRenderer extends HumanoidMobRenderer<WizardEntity, WizardModel<WizardEntity>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(Misaza.MODID, "textures/entity/wizard.png");

    public WizardRenderer(EntityRendererProvider.Context context) {
        // 0.5 is the shadow radius of a player-sized mob.
        super(context, new WizardModel<>(context.bakeLayer(WizardModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(WizardEntity entity) {
        return TEXTURE;
    }
}
