// Plain stand-in for net.minecraft.world.level.block.state.properties.BooleanProperty, written for this mod: a true/false state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class, List.of(true, false));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
