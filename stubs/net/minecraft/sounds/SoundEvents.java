// Plain stand-in for net.minecraft.sounds.SoundEvents, written for this mod: the vanilla sounds it plays, registered by id.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the sounds named here exist in this stub, while the game's class registers many more, so a
 * vanilla sound missing from this list has no field and no entry in the sound registry.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("amethyst_block_resonate");
    public static final SoundEvent AZALEA_LEAVES_PLACE = register("azalea_leaves_place");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BEACON_AMBIENT = register("beacon_ambient");
    public static final SoundEvent BEACON_DEACTIVATE = register("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = register("beacon_power_select");
    public static final SoundEvent BEEHIVE_WORK = register("beehive_work");
    public static final SoundEvent BLAZE_AMBIENT = register("blaze_ambient");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent BOOK_PAGE_TURN = register("book_page_turn");
    public static final SoundEvent BUBBLE_COLUMN_WHIRLPOOL_AMBIENT = register("bubble_column_whirlpool_ambient");
    public static final SoundEvent CHAIN_PLACE = register("chain_place");
    public static final SoundEvent CHEST_OPEN = register("chest_open");
    public static final SoundEvent CONDUIT_ACTIVATE = register("conduit_activate");
    public static final SoundEvent CONDUIT_AMBIENT = register("conduit_ambient");
    public static final SoundEvent CONDUIT_DEACTIVATE = register("conduit_deactivate");
    public static final SoundEvent ELYTRA_FLYING = register("elytra_flying");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final SoundEvent FIRECHARGE_USE = register("firecharge_use");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = register("firework_rocket_blast");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = register("firework_rocket_launch");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire_extinguish");
    public static final SoundEvent FLINTANDSTEEL_USE = register("flintandsteel_use");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = register("furnace_fire_crackle");
    public static final SoundEvent GENERIC_BURN = register("generic_burn");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic_explode");
    public static final SoundEvent GENERIC_SPLASH = register("generic_splash");
    public static final SoundEvent GHAST_SHOOT = register("ghast_shoot");
    public static final SoundEvent GLASS_PLACE = register("glass_place");
    public static final SoundEvent GRASS_BREAK = register("grass_break");
    public static final SoundEvent GRASS_PLACE = register("grass_place");
    public static final SoundEvent GRAVEL_BREAK = register("gravel_break");
    public static final SoundEvent GRAVEL_PLACE = register("gravel_place");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = register("illusioner_cast_spell");
    public static final SoundEvent ILLUSIONER_PREPARE_BLINDNESS = register("illusioner_prepare_blindness");
    public static final SoundEvent ILLUSIONER_PREPARE_MIRROR = register("illusioner_prepare_mirror");
    public static final SoundEvent IRON_GOLEM_REPAIR = register("iron_golem_repair");
    public static final SoundEvent LAVA_AMBIENT = register("lava_ambient");
    public static final SoundEvent LAVA_POP = register("lava_pop");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_HURT = register("player_hurt");
    public static final SoundEvent PLAYER_HURT_FREEZE = register("player_hurt_freeze");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent PLAYER_SPLASH = register("player_splash");
    public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = register("player_splash_high_speed");
    public static final SoundEvent PORTAL_TRIGGER = register("portal_trigger");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("respawn_anchor_charge");
    public static final Holder.Reference<SoundEvent> RESPAWN_ANCHOR_DEPLETE = registerForHolder("respawn_anchor_deplete");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = register("respawn_anchor_set_spawn");
    public static final SoundEvent SHULKER_SHOOT = register("shulker_shoot");
    public static final SoundEvent SKELETON_HORSE_AMBIENT = register("skeleton_horse_ambient");
    public static final SoundEvent SNOW_GOLEM_SHOOT = register("snow_golem_shoot");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = registerForHolder("soul_escape");
    public static final SoundEvent SOUL_SAND_BREAK = register("soul_sand_break");
    public static final SoundEvent SOUL_SAND_PLACE = register("soul_sand_place");
    public static final SoundEvent SPIDER_AMBIENT = register("spider_ambient");
    public static final SoundEvent STONE_BREAK = register("stone_break");
    public static final SoundEvent STONE_PLACE = register("stone_place");
    public static final Holder.Reference<SoundEvent> TRIDENT_RIPTIDE_1 = registerForHolder("trident_riptide_1");
    public static final Holder.Reference<SoundEvent> TRIDENT_THROW = registerForHolder("trident_throw");
    public static final Holder.Reference<SoundEvent> TRIDENT_THUNDER = registerForHolder("trident_thunder");
    public static final SoundEvent VINE_PLACE = register("vine_place");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WARDEN_SONIC_CHARGE = register("warden_sonic_charge");
    public static final SoundEvent WEATHER_RAIN = register("weather_rain");
    public static final Holder.Reference<SoundEvent> WIND_CHARGE_BURST = registerForHolder("wind_charge_burst");
    public static final SoundEvent WIND_CHARGE_THROW = register("wind_charge_throw");
    public static final SoundEvent WITCH_THROW = register("witch_throw");
    public static final SoundEvent WITHER_AMBIENT = register("wither_ambient");
    public static final SoundEvent WITHER_DEATH = register("wither_death");
    public static final SoundEvent WITHER_HURT = register("wither_hurt");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");
    public static final SoundEvent WOOL_PLACE = register("wool_place");
    public static final SoundEvent ZOMBIE_AMBIENT = register("zombie_ambient");
    public static final SoundEvent ZOMBIE_VILLAGER_CONVERTED = register("zombie_villager_converted");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = register("zombie_villager_cure");

    private SoundEvents() {
    }

    /**
     * Each sound gets the id minecraft: plus its field name in lower case, e.g.
     * minecraft:beacon_activate. The game instead uses dotted paths such as block.beacon.activate,
     * so an id taken from the game does not match a sound registered here.
     */
    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }

    // The game types these few as holders; the mod reads them with value().
    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
