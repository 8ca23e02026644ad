// Plain stand-in for net.minecraft.core.particles.ParticleTypes, written for this mod: the vanilla particle types it spawns, registered by id.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these types exist, a small part of the game's list, so other vanilla particle ids are not
 * registered here.
 */
public final class ParticleTypes {
    /** Coloured dust; DustParticleOptions reports this as its type. */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {
    });
    /**
     * Every type passes false for the limiter flag, which this stub's ParticleType constructor
     * drops, unlike the game, which keeps it per type.
     */
    public static final SimpleParticleType BUBBLE = register("bubble", new SimpleParticleType(false));
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType ENCHANT = register("enchant", new SimpleParticleType(false));
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType(false));
    public static final SimpleParticleType FIREWORK = register("firework", new SimpleParticleType(false));
    public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType FLASH = register("flash", new SimpleParticleType(false));
    public static final SimpleParticleType GLOW = register("glow", new SimpleParticleType(false));
    public static final SimpleParticleType GUST = register("gust", new SimpleParticleType(false));
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType(false));
    public static final SimpleParticleType HEART = register("heart", new SimpleParticleType(false));
    public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType(false));
    public static final SimpleParticleType POOF = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType(false));
    public static final SimpleParticleType RAIN = register("rain", new SimpleParticleType(false));
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType SPLASH = register("splash", new SimpleParticleType(false));
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = register("spore_blossom_air", new SimpleParticleType(false));
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", new SimpleParticleType(false));
    public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType(false));

    private ParticleTypes() {
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
    }
}
