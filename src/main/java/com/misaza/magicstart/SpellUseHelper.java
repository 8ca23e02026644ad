/*
 * Holds the shared server-side rules for casting spells from spellbooks and scrolls: level gating
 * by tier, one-time tier-up announcements, durability wear, scroll use, cooldowns, casting sigils
 * and tooltip lines. A spell id's tier comes from two fixed id sets. An id in the true mage set is
 * TRUE_MAGE, an id in the rookie set is ROOKIE, and any other id is APPRENTICE. Element affinities
 * are read through MagicState. A Chrono affinity can save a scroll, a Mysto affinity can cancel a
 * cooldown or add a side effect, and a Celesto affinity scales Celesto cooldowns by moon phase.
 * Creative players skip level checks, wear, scroll use and cooldowns.
 */
package com.misaza.magicstart;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class SpellUseHelper {
    public static final int SPELL_DURABILITY = 256;
    /**
     * These levels unlock Apprentice and True Mage. They feed both SpellTier's required levels and
     * the announcement thresholds.
     */
    private static final int APPRENTICE_LEVEL = 12;
    private static final int TRUE_MAGE_LEVEL = 24;
    /**
     * Keys in the player's persistent data that record whether each tier message has been shown,
     * so each tier is announced once per player.
     */
    private static final String APPRENTICE_ANNOUNCED = "misaza.magic_tier.apprentice_announced";
    private static final String TRUE_MAGE_ANNOUNCED = "misaza.magic_tier.true_mage_announced";
    /**
     * These spell ids need no level. Set.of throws at class load if an id appears twice, so a
     * repeated entry here fails at startup.
     */
    private static final java.util.Set<String> ROOKIE_SPELLS = java.util.Set.of(
        "spell_aero_skyhook", "spell_aero_slice", "spell_aero",
        "spell_fluo_blight", "spell_fluo_fungal_bloom", "spell_fluo", "spell_fluo_curse_literature",
        "spell_eco_dirt_pillar", "spell_eco_rock_blast", "spell_eco_leaf_dome", "spell_eco",
        "spell_hydro_douse", "spell_hydro_ice_pillar", "spell_hydro_snow_day", "spell_hydro",
        "spell_hydro_water_spear", "spell_hydro_riptide_snap", "spell_hydro_healing_current", "spell_hydro_ice_slick",
        "spell_lumo", "spell_lumo_heal_self", "spell_lumo_beacon", "spell_lumo_lifeforce",
        "spell_lumo_lantern_touch", "spell_lumo_mending_gleam", "spell_lumo_flash_step",
        "spell_mysto", "spell_mysto_shield", "spell_mysto_blink",
        "spell_necro", "spell_necro_soul_drain", "spell_necro_zombie", "spell_necro_soul_sight", "spell_necro_death_step",
        "spell_pyro", "spell_pyro_ignite", "spell_pyro_cauterize", "spell_pyro_hot_meal", "spell_pyro_heated_pickaxe",
        "spell_chrono", "spell_celesto", "spell_celesto_star_beam", "spell_celesto_space_shift", "spell_celesto_tiny_star", "spell_celesto_gravity_hop", "spell_celesto_star_compass", "spell_celesto_comet_kick",
        "spell_eco_iron_golem", "spell_aero_heavens_hand", "spell_lumo_think_fast",
        "spell_aero_tailwind", "spell_aero_air_step", "spell_aero_feather_guard"
    );
    /**
     * tier checks this set before ROOKIE_SPELLS, so an id listed in both counts as True Mage.
     */
    private static final java.util.Set<String> TRUE_MAGE_SPELLS = java.util.Set.of(
        "spell_aero_chain", "spell_aero_kirin", "spell_aero_static_shock",
        "spell_fluo_mark",
        "spell_fluo_wailing_winds", "spell_fluo_lunar_link", "spell_fluo_fall", "spell_fluo_counterspell",
        "spell_fluo_unbridled_genius", "spell_fluo_curse_transformation",
        "spell_mysto_magical_source",
        "spell_chrono_bubble", "spell_chrono_beyond_years", "spell_chrono_time_form",
        "spell_chrono_beginning", "spell_chrono_tomorrow", "spell_chrono_yesterday", "spell_chrono_freeze", "spell_chrono_reverse",
        "spell_hydro_floodgate", "spell_hydro_abyssal_sink", "spell_aero_stormcall", "spell_aero_eye_storm",
        "spell_lumo_judgment_ray", "spell_lumo_false_dawn", "spell_celesto_constellation_gate",
        "spell_celesto_falling_firmament", "spell_celesto_eclipse", "spell_celesto_black_hole",
        "spell_celesto_starfall", "spell_celesto_human_meteor",
        "spell_eco_tremor", "spell_eco_instant_grave", "spell_eco_rebirth", "spell_eco_swarm",
        "spell_hydro_death_rain", "spell_hydro_grand_tsunami", "spell_hydro_ice_prison", "spell_hydro_water_world",
        "spell_lumo_calm_song", "spell_lumo_here_comes_the_sun", "spell_lumo_cruel_sun", "spell_lumo_smite",
        "spell_mysto_grow", "spell_mysto_prestidigitation", "spell_mysto_steal",
        "spell_necro_ghost_form", "spell_necro_soul_form", "spell_necro_soul_freeze", "spell_necro_banish", "spell_necro_skeleton_horse",
        "spell_pyro_inferno_nova", "spell_pyro_meteor_shower", "spell_pyro_raging_flame", "spell_pyro_the_floor", "spell_pyro_nether_on_earth", "spell_pyro_the_homeland",
        "spell_mysto_flight", "spell_mysto_mana_storm", "spell_aero_hurricane", "spell_eco_earthquake",
        "spell_eco_tunnel_system", "spell_hydro_drown_with_me", "spell_lumo_perfect_cure", "spell_necro_summon_army",
        "spell_necro_turn_undead", "spell_pyro_flame_tornado", "spell_pyro_burning_tsunami", "spell_mysto_field_of_mystery"
    );

    private SpellUseHelper() {}

    /**
     * Lets the cast through if any one of these holds: the card-casting tag, a level at or above
     * the tier's requirement, or creative mode. Otherwise it shows an action-bar message and
     * returns false. Rookie spells need level 0, so any non-negative level passes them. Example:
     * an apprentice-tier id at level 11 fails with "Apprentice spells require level 12."
     */
    public static boolean checkTier(ServerPlayer player, String spellId) {
        SpellTier tier = tier(spellId);
        if (!player.getTags().contains("misaza.magic.card_casting")
            && player.experienceLevel < tier.requiredLevel()
            && !player.getAbilities().instabuild) {
            player.displayClientMessage(Component.literal(tier.displayName() + " spells require level " + tier.requiredLevel() + ".")
                .withStyle(ChatFormatting.GOLD), true);
            return false;
        }
        return true;
    }

    /**
     * The two tiers are checked independently, so a jump from level 5 to 30 announces Apprentice
     * and then True Mage in one call. Each flag is set when its message is sent, so later calls
     * stay silent, even if the player drops below the threshold and climbs back.
     */
    public static void checkTierAnnouncements(ServerPlayer player) {
        if (player.experienceLevel >= APPRENTICE_LEVEL
            && !player.getPersistentData().getBoolean(APPRENTICE_ANNOUNCED)) {
            player.getPersistentData().putBoolean(APPRENTICE_ANNOUNCED, true);
            announceTier(player, SpellTier.APPRENTICE);
        }
        if (player.experienceLevel >= TRUE_MAGE_LEVEL
            && !player.getPersistentData().getBoolean(TRUE_MAGE_ANNOUNCED)) {
            player.getPersistentData().putBoolean(TRUE_MAGE_ANNOUNCED, true);
            announceTier(player, SpellTier.TRUE_MAGE);
        }
    }

    private static void announceTier(ServerPlayer player, SpellTier tier) {
        // The first line goes to chat and the second to the action bar. The sound is played with a
        // null source player, so the caster hears it as well as nearby players.
        player.displayClientMessage(Component.literal("Your magic has reached " + tier.displayName() + " tier.")
            .withStyle(ChatFormatting.GOLD), false);
        player.displayClientMessage(Component.literal(tier.displayName() + " spells now answer your call.")
            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8F, 1.25F);
    }

    /**
     * Adds one point of damage to a reusable spellbook. Consumable items, creative players and
     * stacks that can't be damaged are left alone. Example: with max damage 256 and current damage
     * 255, nextDamage is 256, so the stack shrinks by one instead of being set to 256.
     */
    public static void wearSpellbook(ItemStack stack, ServerPlayer player, InteractionHand hand, boolean consumable) {
        if (!consumable && !player.getAbilities().instabuild && stack.isDamageableItem()) {
            int nextDamage = stack.getDamageValue() + 1;
            if (nextDamage >= stack.getMaxDamage()) {
                stack.shrink(1);
            } else {
                stack.setDamageValue(nextDamage);
            }
        }
    }

    /**
     * A creative player keeps the scroll. Otherwise one is removed, unless the player has Chrono
     * affinity and nextInt(10) returns 0, a 1 in 10 chance to keep it with a message.
     */
    public static void consumeScroll(ItemStack stack, ServerPlayer player) {
        if (!player.getAbilities().instabuild) {
            if (MagicState.hasAffinity(player, MagicElement.CHRONO) && player.getRandom().nextInt(10) == 0) {
                player.displayClientMessage(Component.literal("Chronomancy preserves the scroll.")
                    .withStyle(ChatFormatting.DARK_AQUA), true);
            } else {
                stack.shrink(1);
            }
        }
    }

    /**
     * With Mysto affinity, one roll from 0 to 99 decides the outcome. A roll of 0 to 5 (6%) skips
     * the cooldown entirely and shows particles and a chime. A roll of 99 (1%) adds a random mild
     * effect and still applies the cooldown. Any other roll applies the cooldown as normal.
     */
    public static void addSpellCooldown(ServerPlayer player, net.minecraft.world.item.Item item, int baseTicks) {
        if (!player.getAbilities().instabuild) {
            int ticks = adjustedCooldown(player, item, baseTicks);
            if (MagicState.hasAffinity(player, MagicElement.MYSTO)) {
                int roll = player.getRandom().nextInt(100);
                if (roll < 6) {
                    player.displayClientMessage(Component.literal("Arcane Misfire resets the spell.")
                        .withStyle(ChatFormatting.LIGHT_PURPLE), true);
                    player.serverLevel().sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 1.0, player.getZ(), 18, 0.4, 0.6, 0.4, 0.04);
                    player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.5F, 1.6F);
                    // Returning here is what skips the cooldown on a reset.
                    return;
                }
                if (roll == 99) {
                    triggerHarmlessMisfire(player);
                }
            }
            // Cooldowns are keyed by Item, so every stack of this item is blocked, not only the
            // one used.
            player.getCooldowns().addCooldown(item, ticks);
        }
    }

    /**
     * Reads only the rookie set, so it can disagree with tier for an id listed in both sets.
     */
    public static boolean isRookie(String spellId) {
        return ROOKIE_SPELLS.contains(spellId);
    }

    /**
     * Any id in neither set, including a misspelled one, falls to Apprentice and so needs level
     * 12. A null id throws, because Set.of sets reject null lookups.
     */
    public static SpellTier tier(String spellId) {
        if (TRUE_MAGE_SPELLS.contains(spellId)) {
            return SpellTier.TRUE_MAGE;
        }
        return ROOKIE_SPELLS.contains(spellId) ? SpellTier.ROOKIE : SpellTier.APPRENTICE;
    }

    public static void spawnCastingSigil(ServerPlayer player, MagicElement element) {
        // The player's position is at their feet, and the sigil is raised 0.05 blocks above it.
        spawnCastingSigil(player.serverLevel(), player.position().add(0.0D, 0.05D, 0.0D), element);
    }

    public static void spawnCastingSigil(ServerLevel level, Vec3 pos, MagicElement element) {
        // Only four elements have their own sigil. Every other element, such as MYSTO or CELESTO,
        // falls back to the summon sigil.
        SimpleParticleType type = switch (element) {
            case PYRO -> Misaza.SIGIL_FIRE.get();
            case HYDRO -> Misaza.SIGIL_ICE.get();
            case ECO -> Misaza.SIGIL_FOREST.get();
            case CHRONO -> Misaza.SIGIL_TIME.get();
            default -> Misaza.SIGIL_SUMMON.get();
        };
        // A count of 1 with zero spread and zero speed spawns a single sigil exactly at pos.
        level.sendParticles(type, pos.x, pos.y, pos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Changes the cooldown only for a Celesto-affinity player casting a Celesto spell item.
     * Results use integer division and are floored at 5 ticks, which also lengthens any base below
     * that.
     */
    private static int adjustedCooldown(ServerPlayer player, net.minecraft.world.item.Item item, int baseTicks) {
        if (!MagicState.hasAffinity(player, MagicElement.CELESTO) || !isCelestoSpellItem(item)) {
            return baseTicks;
        }
        int phase = player.serverLevel().getMoonPhase();
        // Phase 0 is the full moon and phase 4 the new moon, so distanceFromFull runs from 0 to 4
        // and moonPower from 4 down to 0.
        int distanceFromFull = Math.min(phase, 8 - phase);
        int moonPower = Math.max(0, 4 - distanceFromFull);
        if (player.serverLevel().isNight() && moonPower > 0) {
            // Each power point cuts 8%. Example: phase 1 at night with base 100 gives distance 1
            // and power 3, so 100 * 76 / 100 = 76 ticks. At a full moon it is 68.
            return Math.max(5, baseTicks * (100 - moonPower * 8) / 100);
        }
        // A daytime new moon lengthens the cooldown by 15%, so base 100 becomes 115. A new moon at
        // night has power 0 and keeps the base.
        if (!player.serverLevel().isNight() && phase == 4) {
            return Math.max(5, baseTicks * 115 / 100);
        }
        return baseTicks;
    }

    /**
     * Compares by identity against the basic Celesto spell and every Celesto spell and scroll. The
     * DeferredItem getters need registration to have run.
     */
    private static boolean isCelestoSpellItem(net.minecraft.world.item.Item item) {
        if (item == Misaza.BASIC_SPELLS.get(MagicElement.CELESTO).get()) return true;
        for (net.neoforged.neoforge.registries.DeferredItem<CelestoSpellItem> spell : Misaza.CELESTO_SPELLS.values()) {
            if (item == spell.get()) return true;
        }
        for (net.neoforged.neoforge.registries.DeferredItem<CelestoSpellItem> scroll : Misaza.CELESTO_SCROLLS.values()) {
            if (item == scroll.get()) return true;
        }
        return false;
    }

    /**
     * Picks one of four short effects with hidden particles: glowing for 5 s, levitation for 1 s,
     * nausea for 3 s, or jump boost II for 6 s.
     */
    private static void triggerHarmlessMisfire(ServerPlayer player) {
        switch (player.getRandom().nextInt(4)) {
            case 0 -> player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0, true, false));
            case 1 -> player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 20, 0, true, false));
            case 2 -> player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 60, 0, true, false));
            default -> player.addEffect(new MobEffectInstance(MobEffects.JUMP, 120, 1, true, false));
        }
        player.displayClientMessage(Component.literal("Arcane Misfire ripples harmlessly.")
            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        player.serverLevel().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 26, 0.5, 0.7, 0.5, 0.08);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.SHULKER_SHOOT, SoundSource.PLAYERS, 0.35F, 1.4F);
    }

    /**
     * Adds two lines: the tier and school in dark gray italics, then a translated description. An
     * id that doesn't start with "spell_" is used whole in the key.
     */
    public static void appendSpellTooltip(java.util.List<Component> tooltip, String spellId, MagicElement element) {
        SpellTier tier = tier(spellId);
        tooltip.add(Component.literal(tier.displayName() + " " + element.schoolName())
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // The basic spell of an element, e.g. "spell_pyro", maps to
        // "tooltip.misaza.basic_spell_pyro". Other spells drop the 6-character "spell_" prefix:
        // "spell_pyro_ignite" maps to "tooltip.misaza.pyro_ignite".
        String key = spellId.equals("spell_" + element.id())
            ? "tooltip.misaza.basic_spell_" + element.id()
            : "tooltip.misaza." + (spellId.startsWith("spell_") ? spellId.substring(6) : spellId);
        tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Tiers run in ascending order with the level each needs. displayName goes into messages and
     * tooltips as plain text, not through translation.
     */
    public enum SpellTier {
        ROOKIE("Rookie", 0),
        APPRENTICE("Apprentice", APPRENTICE_LEVEL),
        TRUE_MAGE("True Mage", TRUE_MAGE_LEVEL);

        private final String displayName;
        private final int requiredLevel;

        SpellTier(String displayName, int requiredLevel) {
            this.displayName = displayName;
            this.requiredLevel = requiredLevel;
        }

        public String displayName() {
            return displayName;
        }

        public int requiredLevel() {
            return requiredLevel;
        }
    }
}
