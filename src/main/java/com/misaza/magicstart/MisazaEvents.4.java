package com.misaza.magicstart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DeferredItem;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * These static registries outlive any single level. Each entry keeps its own ServerLevel and
     * absolute game-time deadline.
     */
    private static final List<TemporaryBlock> TEMPORARY_BLOCKS = new ArrayList<>();
    private static final List<RestoreBlock> RESTORE_BLOCKS = new ArrayList<>();
    private static final List<TemporaryWaterArea> TEMPORARY_WATER_AREAS = new ArrayList<>();

    private static final List<DeathRainArea> DEATH_RAIN_AREAS = new ArrayList<>();
    private static final List<TsunamiWave> TSUNAMI_WAVES = new ArrayList<>();
    private static final List<EcoThornField> ECO_THORN_FIELDS = new ArrayList<>();

    private static final List<EcoBloomBurst> ECO_BLOOM_BURSTS = new ArrayList<>();

    private static final List<BurningRainArea> BURNING_RAIN_AREAS = new ArrayList<>();
    private static final List<FlameTornado> FLAME_TORNADOES = new ArrayList<>();
    private static final Map<UUID, BurningAuraState> BURNING_AURAS = new HashMap<>();
    private static final Map<UUID, Long> HEATED_PICKAXE_UNTIL = new HashMap<>();

    private static final class EcoThornField {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private EcoThornField(ServerLevel level, UUID casterId, Vec3 center, int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    private static final class EcoBloomBurst {
        private final ServerLevel level;
        private final BlockPos center;
        private final int maxRing;
        private int ring;
        private long nextRingAt;

        private EcoBloomBurst(ServerLevel level, BlockPos center, int ring, int maxRing, long nextRingAt) {
            this.level = level;
            this.center = center;
            this.ring = ring;
            this.maxRing = maxRing;
            this.nextRingAt = nextRingAt;
        }
    }

    private static final class BurningRainArea {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextBoltAt;

        private BurningRainArea(ServerLevel level, UUID casterId, Vec3 center, int radius, long endAt, long nextBoltAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextBoltAt = nextBoltAt;
        }
    }

    private static final class FlameTornado {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final double radius;
        private final long endAt;

        private FlameTornado(ServerLevel level, UUID casterId, Vec3 origin, double radius, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.origin = origin;
            this.radius = radius;
            this.endAt = endAt;
        }
    }

    private static final class BurningAuraState {
        private final long endAt;

        private BurningAuraState(long endAt) {
            this.endAt = endAt;
        }
    }

    /**
     * Maps a raw food stack to its cooked form with the same count. Anything not listed returns
     * EMPTY.
     */
    private static ItemStack cookedDrop(ItemStack stack) {
        ItemStack cooked = ItemStack.EMPTY;
        if (stack.is(Items.BEEF)) {
            cooked = new ItemStack(Items.COOKED_BEEF, stack.getCount());
        } else if (stack.is(Items.PORKCHOP)) {
            cooked = new ItemStack(Items.COOKED_PORKCHOP, stack.getCount());
        } else if (stack.is(Items.CHICKEN)) {
            cooked = new ItemStack(Items.COOKED_CHICKEN, stack.getCount());
        } else if (stack.is(Items.MUTTON)) {
            cooked = new ItemStack(Items.COOKED_MUTTON, stack.getCount());
        } else if (stack.is(Items.RABBIT)) {
            cooked = new ItemStack(Items.COOKED_RABBIT, stack.getCount());
        } else if (stack.is(Items.COD)) {
            cooked = new ItemStack(Items.COOKED_COD, stack.getCount());
        } else if (stack.is(Items.SALMON)) {
            cooked = new ItemStack(Items.COOKED_SALMON, stack.getCount());
        } else if (stack.is(Items.POTATO)) {
            cooked = new ItemStack(Items.BAKED_POTATO, stack.getCount());
        } else if (stack.is(Items.KELP)) {
            cooked = new ItemStack(Items.DRIED_KELP, stack.getCount());
        }

        if (cooked.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Only a custom name carries over to the cooked stack. All other data components on the
        // raw stack are dropped.
        if (stack.has(DataComponents.CUSTOM_NAME)) {
            cooked.set(DataComponents.CUSTOM_NAME, stack.get(DataComponents.CUSTOM_NAME));
        }
        return cooked;
    }

    private static void applyCelestomancyMoonBoost(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (!level.isNight()) {
            return;
        }
        int power = celestomancyMoonPower(level);
        if (power <= 0) {
            return;
        }
        int amplifier = power == 4 ? 5 : power - 1;
        // Effects last 120 ticks and are ambient with no particles. Each call overwrites any
        // shorter or weaker effect of the same kind.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, amplifier, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, amplifier, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, amplifier, true, false));
    }

    private static void applyCelestomancyDayBoost(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // The daytime boost applies only on the new-moon phase (4), where the night boost gives
        // nothing.
        if (level.isNight() || level.getMoonPhase() != 4) {
            return;
        }
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 0, true, false));
    }

    // Power ranges from 4 at full moon (phase 0) down to 0 at new moon (phase 4).
    private static int celestomancyMoonPower(ServerLevel level) {
        int phase = level.getMoonPhase();
        // Phases run 0 to 7 and wrap, so the distance to full moon is at most 4. For example,
        // phase 5 gives min(5, 3) = 3, so power is 1. The max(0, ...) floor never triggers for
        // phases 0 to 7.
        int distanceFromFull = Math.min(phase, 8 - phase);
        return Math.max(0, 4 - distanceFromFull);
    }

    public static void startMystomancyCycle(ServerPlayer player) {
        // Starts the cycle at the current game tick instead of waiting for a scheduled tick.
        grantMystomancyEffect(player, player.serverLevel().getGameTime());
    }

    public static boolean hurtWithSpell(LivingEntity target, ServerPlayer caster, float amount) {
        target.setLastHurtByPlayer(caster);
        // The player credit is set before hurt() so a kill from this hit is attributed to the
        // caster. The caster is both the direct and the causing entity of the magic damage.
        return target.hurt(caster.serverLevel().damageSources().indirectMagic(caster, caster), amount);
    }

    public static DamageSource spellDamage(ServerLevel level, ServerPlayer caster) {
        return level.damageSources().indirectMagic(caster, caster);
    }

    public static void markRadiant(LivingEntity target, int durationTicks) {
        if (target.level() instanceof ServerLevel level) {
            CompoundTag data = target.getPersistentData();
            // Stores an absolute game-time deadline, not a duration, so the mark can be compared
            // directly against getGameTime().
            data.putLong("misaza.lumo_radiant_mark_until", level.getGameTime() + durationTicks);
        }
    }

    public static void startLumoPrismShield(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.lumo_prism_shield_until", player.serverLevel().getGameTime() + durationTicks);
    }

    public static void burstTemporaryWater(ServerLevel level, BlockPos center) {
        // Every water block from one burst shares a single removal tick, 60 ticks from now.
        long removeAt = level.getGameTime() + 60L;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                double distance = Math.sqrt(x * x + z * z);
                // Keeps a ring of columns 1.5 to 3.4 blocks from the center. For example, (1,1) at
                // 1.41 is skipped, (3,1) at 3.16 is kept, and (3,2) at 3.61 is skipped.
                if (distance < 1.5 || distance > 3.4) {
                    continue;
                }
                // The ring sits 4 blocks above the center, and only replaceable blocks are filled,
                // so solid blocks are never overwritten.
                BlockPos pos = center.offset(x, 4, z);
                if (!level.getBlockState(pos).canBeReplaced()) {
                    continue;
                }
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
                TEMPORARY_BLOCKS.add(new TemporaryBlock(level, pos.immutable(), Blocks.WATER, removeAt));
            }
        }
    }

    public static void startWaterWalk(ServerPlayer player, int ticks) {
        // Stored as an absolute deadline on the player's persistent data, so a recast replaces the
        // old deadline instead of extending it.
        player.getPersistentData().putLong("misaza.hydro_water_walk_until", player.serverLevel().getGameTime() + ticks);
    }

    public static boolean tryStartHydroTorpedoDash(ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.HYDRO)) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        // A missing key reads as 0, so a player who has never dashed is never on cooldown. The
        // affinity and cooldown checks fail silently, and only the water check messages the
        // player.
        if (data.getLong("misaza.hydro_water_dash_cooldown") > now) {
            return false;
        }
        if (!player.isEyeInFluid(FluidTags.WATER)) {
            player.displayClientMessage(Component.literal("Torpedo Dash needs open water.").withStyle(ChatFormatting.AQUA), true);
            return false;
        }
        startHydroWaterDash(player, data, now);
        return true;
    }

    public static boolean tryCastSpellRoulette(ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.MYSTO)) {
            return false;
        }
        if (MagicState.isSilenced(player)) {
            player.displayClientMessage(Component.literal("Your magic is silenced.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return false;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        if (data.getLong("misaza.mysto_spell_roulette_cooldown") > now) {
            return false;
        }
        List<Item> pool = rookieSpellRoulettePool(player);
        if (pool.isEmpty()) {
            player.displayClientMessage(Component.literal("Spell Roulette finds no ready rookie spell.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return false;
        }

        // The pool is non-empty here, so nextInt gets a positive bound.
        Item selected = pool.get(player.getRandom().nextInt(pool.size()));
        // Copied before the swap, so the restore in finally puts back the player's own item and
        // not the roulette stack.
        ItemStack originalOffhand = player.getOffhandItem().copy();
        ItemStack rouletteStack = selected.getDefaultInstance();
        // Remembers whether the tag was already there, so the finally block removes only a tag
        // this cast added.
        boolean hadCardCasting = player.getTags().contains("misaza.magic.card_casting");
        // Casts the chosen spell from a temporary offhand stack; the real offhand is always restored.
        try {
            player.setItemInHand(InteractionHand.OFF_HAND, rouletteStack);
            player.addTag("misaza.magic.card_casting");
            InteractionResultHolder<ItemStack> result = rouletteStack.getItem().use(player.serverLevel(), player, InteractionHand.OFF_HAND);
            // Any result except FAIL counts as a cast and starts the 600-tick cooldown (30 s at 20
            // ticks per second). A fizzle leaves no cooldown.
            if (result.getResult() != InteractionResult.FAIL) {
                data.putLong("misaza.mysto_spell_roulette_cooldown", now + 600L);
                player.displayClientMessage(Component.literal("Spell Roulette casts " + selected.getDescription().getString() + ".")
                        .withStyle(ChatFormatting.LIGHT_PURPLE), true);
                player.serverLevel().sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 1.0, player.getZ(), 36, 0.6, 0.8, 0.6, 0.08);
                player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.7f, 1.35f);
                return true;
            }
            player.displayClientMessage(Component.literal("Spell Roulette fizzles.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return false;
        } finally {
            if (!hadCardCasting) {
                player.removeTag("misaza.magic.card_casting");
            }
            // Runs even if the spell's use() throws, so the temporary stack never stays in the
            // offhand.
            player.setItemInHand(InteractionHand.OFF_HAND, originalOffhand);
        }
    }

    private static List<Item> rookieSpellRoulettePool(ServerPlayer player) {
        List<Item> pool = new ArrayList<>();
        for (var entry : Misaza.BASIC_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.HYDRO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.PYRO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.ECO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.AERO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.LUMO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.FLUO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.MYSTO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.NECRO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.CHRONO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.CELESTO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        return pool;
    }

    private static void addRookieSpell(List<Item> pool, ServerPlayer player, String spellId, DeferredItem<? extends Item> item) {
        Item spellItem = item.get();
        // Only rookie spells whose item is off cooldown qualify. The id passed is "spell_" plus
        // the registry key id.
        if (SpellUseHelper.isRookie(spellId) && !player.getCooldowns().isOnCooldown(spellItem)) {
            pool.add(spellItem);
        }
    }

    public static void startSurf(ServerPlayer player, Vec3 direction, int ticks) {
        Vec3 flat = new Vec3(direction.x, 0, direction.z);
        // A near-vertical direction (horizontal length under 0.1) falls back to +Z, so normalize()
        // never works on a near-zero vector.
        if (flat.lengthSqr() < 0.01) {
            flat = new Vec3(0, 0, 1);
        }
        flat = flat.normalize();
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.hydro_surf_until", player.serverLevel().getGameTime() + ticks);
        data.putDouble("misaza.hydro_surf_x", flat.x);
        data.putDouble("misaza.hydro_surf_z", flat.z);
    }
    
    public static void startBlazingDash(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.pyro_blazing_dash_until", player.serverLevel().getGameTime() + ticks);
    }

    public static void startRagingFlame(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.pyro_raging_flame_until", player.serverLevel().getGameTime() + ticks);
    }

    public static void startDragonsBreath(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.pyro_dragons_breath_until", now + ticks);
        // Setting the next hit to now makes the first breath hit land on the next check instead of
        // one interval later.
        data.putLong("misaza.pyro_dragons_breath_next_hit", now);
    }

    public static void startDeathRain(ServerLevel level, ServerPlayer caster, BlockPos center, int radius, int durationTicks) {
        DEATH_RAIN_AREAS.add(new DeathRainArea(level, caster.getUUID(), Vec3.atCenterOf(center), radius, level.getGameTime() + durationTicks, level.getGameTime()));
        // Clear time 0 and rain for the spell duration plus 100 ticks, without thunder, so the
        // rain outlasts the damage area.
        level.setWeatherParameters(0, durationTicks + 100, true, false);
    }

    public static void startTsunami(ServerLevel level, ServerPlayer caster, Vec3 origin, Vec3 direction) {
        startTsunami(level, caster, origin, direction, false);
    }

    public static void startTsunami(ServerLevel level, ServerPlayer caster, Vec3 origin, Vec3 direction, boolean lava) {
        Vec3 flat = new Vec3(direction.x, 0, direction.z);
        // Same near-vertical fallback as startSurf. The wave then runs from step 0 to 14, with the
        // first step due this tick.
        if (flat.lengthSqr() < 0.01) {
            flat = new Vec3(0, 0, 1);
        }
        TSUNAMI_WAVES.add(new TsunamiWave(level, caster.getUUID(), origin, flat.normalize(), 0, 14, level.getGameTime(), lava));
    }

    public static void startBurningRain(ServerLevel level, ServerPlayer caster, Vec3 center, int durationTicks) {
        // Burning rain always uses a fixed radius of 7, whatever the caller passes.
        BURNING_RAIN_AREAS.add(new BurningRainArea(level, caster.getUUID(), center, 7, level.getGameTime() + durationTicks, level.getGameTime()));
    }

    public static void startFlameTornado(ServerLevel level, ServerPlayer caster, Vec3 origin, int durationTicks) {
        FLAME_TORNADOES.add(new FlameTornado(level, caster.getUUID(), origin, 5.0, level.getGameTime() + durationTicks));
    }

    public static void startBurningAura(ServerPlayer caster, int durationTicks) {
        // Keyed by caster UUID, so recasting replaces the previous aura's end time instead of
        // stacking a second aura.
        BURNING_AURAS.put(caster.getUUID(), new BurningAuraState(caster.serverLevel().getGameTime() + durationTicks));
    }

    public static void startHeatedPickaxe(ServerPlayer caster, int durationTicks) {
        // One deadline per caster, and a recast overwrites it even if it is shorter.
        HEATED_PICKAXE_UNTIL.put(caster.getUUID(), caster.serverLevel().getGameTime() + durationTicks);
    }

    /**
     * Captures the existing state before overwriting it and places the block unconditionally. A
     * second call on the same position records the first replacement as its original.
     */
    public static void placeRestoringBlock(ServerLevel level, BlockPos pos, BlockState replacement, int ticks) {
        BlockState original = level.getBlockState(pos);
        level.setBlock(pos, replacement, 3);
        RESTORE_BLOCKS.add(new RestoreBlock(level, pos.immutable(), original, level.getGameTime() + ticks));
    }

    public static void placeTemporaryBlock(ServerLevel level, BlockPos pos, BlockState state, int ticks) {
        // Unlike forceTemporaryBlock, this skips occupied positions. The forced variant overwrites
        // whatever is there without remembering it.
        if (!level.getBlockState(pos).canBeReplaced()) {
            return;
        }
        level.setBlock(pos, state, 3);
        TEMPORARY_BLOCKS.add(new TemporaryBlock(level, pos.immutable(), state.getBlock(), level.getGameTime() + ticks));
    }

    public static void forceTemporaryBlock(ServerLevel level, BlockPos pos, BlockState state, int ticks) {
        level.setBlock(pos, state, 3);
        TEMPORARY_BLOCKS.add(new TemporaryBlock(level, pos.immutable(), state.getBlock(), level.getGameTime() + ticks));
    }

    public static void scheduleWaterCleanup(ServerLevel level, BlockPos center, int horizontalRadius, int height, int ticks) {
        TEMPORARY_WATER_AREAS.add(new TemporaryWaterArea(level, center.immutable(), horizontalRadius, height, level.getGameTime() + ticks));
    }

    public static void startEcoThornField(ServerLevel level, ServerPlayer caster, BlockPos center, int radius, int durationTicks) {
        // nextDamageAt starts at the current tick, so the field damages on its first update.
        ECO_THORN_FIELDS.add(new EcoThornField(level, caster.getUUID(), Vec3.atCenterOf(center), radius, level.getGameTime() + durationTicks, level.getGameTime()));
    }

    public static void startEcoBloomBurst(ServerLevel level, BlockPos center) {
        // The burst starts at ring 1 and grows to ring 4, with the first ring due immediately.
        ECO_BLOOM_BURSTS.add(new EcoBloomBurst(level, center.immutable(), 1, 4, level.getGameTime()));
    }

    private record RestoreBlock(ServerLevel level, BlockPos pos, BlockState original, long restoreAt) {}

    private record TemporaryBlock(ServerLevel level, BlockPos pos, Block block, long removeAt) {}

    private record TemporaryWaterArea(ServerLevel level, BlockPos center, int horizontalRadius, int height,
            long removeAt) {}

    private static final class DeathRainArea {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private DeathRainArea(ServerLevel level, UUID casterId, Vec3 center, int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    private static final class TsunamiWave {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final Vec3 direction;
        private final int maxSteps;
        private final boolean lava;
        /**
         * Holds the blocks placed by the wave's previous step.
         */
        private final List<BlockPos> lastBlocks = new ArrayList<>();
        private int step;
        private long nextStepAt;

        private TsunamiWave(ServerLevel level, UUID casterId, Vec3 origin, Vec3 direction, int step, int maxSteps, long nextStepAt, boolean lava) {
            this.level = level;
            this.casterId = casterId;
            this.origin = origin;
            this.direction = direction;
            this.step = step;
            this.maxSteps = maxSteps;
            this.nextStepAt = nextStepAt;
            this.lava = lava;
        }
    }

}
