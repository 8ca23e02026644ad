// Plain stand-in for net.minecraft.world.level.block.state.properties.IntegerProperty, written for this mod: an int state property over min..max.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class, range(min, max));
    }

    private static List<Integer> range(int min, int max) {
        if (min < 0 || max <= min) {
            throw new IllegalArgumentException("Bad range " + min + ".." + max);
        }
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return values;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
}
