// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attributes, written for this mod: the vanilla attributes the mod and the stand-in use, registered in BuiltInRegistries.ATTRIBUTE.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0, 0.0, 1024.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0.0, 1024.0);
    /** Body size multiplier. */
    public static final Holder<Attribute> SCALE = register("scale", 1.0, 0.0625, 16.0);

    private Attributes() {}

    /** Registers the attribute under minecraft:<name> and returns its holder. */
    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue, min, max));
    }
}
