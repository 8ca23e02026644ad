// Plain stand-in for net.minecraft.client.model.geom.ModelPart, written for this mod: a baked model part with its named children.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = Map.copyOf(children);
    }

    /** Throws when the part has no child of that name. */
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }
}
