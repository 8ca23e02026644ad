package com.misaza.magicstart;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The plain humanoid body (head with hat layer, body, arms, legs) on a 64x64 player-style skin.
 * The Ancient Chronomancer is drawn with it too, so it is generic over the entity.
 */
public class WizardModel<T extends LivingEntity> extends HumanoidModel<T> {
    /** Registered in MisazaClient; both renderers bake their model from it. */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(Misaza.MODID, "wizard"), "main");

    public WizardModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // No inflation and no vertical offset: the same mesh a player or zombie uses.
        MeshDefinition mesh = HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F);
        return LayerDefinition.create(mesh, 64, 64);
    }
}
