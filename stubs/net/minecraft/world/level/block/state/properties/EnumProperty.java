// Plain stand-in for net.minecraft.world.level.block.state.properties.EnumProperty, written for this mod: a state property over the constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String name, Class<T> type, List<T> values) {
        super(name, type, values);
    }

    /** All constants, in declaration order. */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type, List.of(type.getEnumConstants()));
    }

    @Override
    public String getName(T value) {
        return value.getSerializedName();
    }
}
