// Plain stand-in for net.minecraft.client.model.geom.EntityModelSet, written for this mod: bakes registered model layers.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers;

    /** The layers registered through EntityRenderersEvent.RegisterLayerDefinitions. */
    public EntityModelSet(Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) {
        this.layers = layers;
    }

    /** A fresh model tree for the layer; an unregistered layer is an error. */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = layers.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.get().bakeRoot();
    }
}
