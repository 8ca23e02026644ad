// Plain stand-in for net.minecraft.world.effect.MobEffects, written for this mod: the vanilla effects the mod names, registered in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Several ids here differ from vanilla, which registers these effects as minecraft:speed,
 * slowness, haste, mining_fatigue, strength, jump_boost, nausea and resistance rather than under
 * their field names.
 */
public final class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = register("absorption", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> CONFUSION = register("confusion", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DAMAGE_BOOST = register("damage_boost", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("damage_resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DARKNESS = register("darkness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("dig_slowdown", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DIG_SPEED = register("dig_speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL);
    public static final Holder<MobEffect> HUNGER = register("hunger", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> JUMP = register("jump", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> LUCK = register("luck", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("movement_slowdown", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("movement_speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SATURATION = register("saturation", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> UNLUCK = register("unluck", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WITHER = register("wither", MobEffectCategory.HARMFUL);

    private MobEffects() {}

    /** Registers the effect under minecraft:<name> and returns its holder. */
    private static Holder<MobEffect> register(String name, MobEffectCategory category) {
        // Each effect here carries only its category; vanilla effects also have a colour, and some
        // have attribute modifiers or per-tick actions such as poison damage, which this stub
        // leaves out.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name),
                new MobEffect(category));
    }
}
