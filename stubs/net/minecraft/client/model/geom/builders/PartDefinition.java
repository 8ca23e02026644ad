// Plain stand-in for net.minecraft.client.model.geom.builders.PartDefinition, written for this mod: a named model part and its children (no cubes).
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class PartDefinition {
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    /** Adds (or replaces) the child of that name and returns it. */
    public PartDefinition addOrReplaceChild(String name) {
        PartDefinition child = new PartDefinition();
        children.put(name, child);
        return child;
    }

    public ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake()));
        return new ModelPart(baked);
    }
}
