// Plain stand-in for net.minecraft.client.model.geom.builders.LayerDefinition, written for this mod: a model's part tree with its texture size.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
        this.mesh = mesh;
    }

    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    public ModelPart bakeRoot() {
        return mesh.getRoot().bake();
    }
}
