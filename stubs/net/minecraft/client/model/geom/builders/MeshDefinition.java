// Plain stand-in for net.minecraft.client.model.geom.builders.MeshDefinition, written for this mod: the root of a model's part tree.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition();

    public PartDefinition getRoot() {
        return root;
    }
}
