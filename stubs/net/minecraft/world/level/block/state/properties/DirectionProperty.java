// Plain stand-in for net.minecraft.world.level.block.state.properties.DirectionProperty, written for this mod: a state property over some directions.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty create(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }
}
