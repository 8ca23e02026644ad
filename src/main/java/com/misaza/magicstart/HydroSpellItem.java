/*
 * Implements one hydro spell item: the enum value held by each instance picks the display name,
 * the tooltip key, the cooldown and which private effect method runs. Right-clicking does nothing
 * on the client. On the server, use() checks several gates in turn and then calls cast(), which
 * dispatches to one method per spell. Only a cast that reports success is followed by the casting
 * sigil, the cooldown, scroll consumption and spellbook wear. The effect methods share the static
 * helpers at the bottom for shells, ground and water search, look targeting, area effects,
 * particle rings and sound. Timed blocks, summons and effects that last several ticks are handed
 * to MisazaEvents.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HydroSpellItem extends Item {
    /**
     * Drives everything spell-specific: the name text, the "spell_" + id key used for both tooltip
     * and tier check, the cooldown length and the cast() branch.
     */
    private final HydroSpell spell;
    /**
     * When true, a successful cast by a non-creative player uses up the stack through
     * consumeScroll, and wearSpellbook is told the stack is consumable.
     */
    private final boolean consumable;
    /**
     * Text placed in front of the spell's display name, letting several item variants share one
     * spell with distinct names.
     */
    private final String namePrefix;

    public HydroSpellItem(HydroSpell spell, Properties properties) {
        // Defaults to a non-consumable item with an empty prefix, so the name is just the spell's
        // display name.
        this(spell, properties, false, "");
    }

    public HydroSpellItem(HydroSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name depends only on the prefix and spell, never on the stack, and is always tinted
        // with the hydro element colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.HYDRO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Uses the same "spell_" + id key that use() passes to checkTier, so tooltip and tier gate
        // refer to the same entry.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.HYDRO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client the player is not a ServerPlayer, so the client just reports success for
        // the hand animation while the real casting runs only on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.sidedSuccess(stack, true);
        // Gates run in a fixed order: silence, then hydromancy knowledge, then cooldown, then
        // tier; any failure returns fail before cast() so no cooldown or consumption is applied.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.HYDRO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Hydromancy.").withStyle(ChatFormatting.AQUA), true);
            return InteractionResultHolder.fail(stack);
        }
        // Creative players (instabuild) skip the cooldown check, but the cooldown is still added
        // after a successful cast.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) return InteractionResultHolder.fail(stack);
        // A ServerPlayer only exists on the server side, so the level here is a ServerLevel.
        ServerLevel serverLevel = (ServerLevel) level;
        // cast() is false only when a targeted spell finds no target or no water; returning here
        // keeps the sigil, cooldown and scroll use from happening on a failed attempt.
        if (!cast(serverLevel, serverPlayer)) return InteractionResultHolder.fail(stack);
        SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.HYDRO);
        // The cooldown is added only after the effect has run, using the tick count stored on the
        // spell.
        SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
        if (consumable && !serverPlayer.getAbilities().instabuild) SpellUseHelper.consumeScroll(stack, serverPlayer);
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    private boolean cast(ServerLevel level, ServerPlayer player) {
        // Most branches call a void method and fall through to the final return true; only the two
        // spells that can fail return their own result.
        switch (spell) {
            case DOUSE -> douse(level, player);
            case WATER_WALK -> waterWalk(level, player);
            case SEA_DWELLER -> seaDweller(level, player);
            case ICE_PILLAR -> icePillar(level, player);
            case FROST_GOLEM -> frostGolem(level, player);
            case WATER_SPEAR -> waterSpear(level, player);
            case ICE_PRISON -> icePrison(level, player);
            case FROST_DOME -> frostDome(level, player);
            case SNOW_DAY -> snowDay(level, player);
            case DEATH_RAIN -> deathRain(level, player);
            case SURF -> surf(level, player);
            case GRAND_TSUNAMI -> grandTsunami(level, player);
            // Needs a target and nearby water, so it can refuse the cast.
            case DROWN_WITH_ME -> { return drownWithMe(level, player); }
            case WATER_WORLD -> waterWorld(level, player);
            case RIPTIDE_SNAP -> riptideSnap(level, player);
            case HEALING_CURRENT -> healingCurrent(level, player);
            case ICE_SLICK -> iceSlick(level, player);
            // Needs a target in the look cone, so it can refuse the cast.
            case BUBBLE_CAGE -> { return bubbleCage(level, player); }
            case UNDERTOW -> undertow(level, player);
            case PRESSURE_JET -> pressureJet(level, player);
            case FLOODGATE -> floodgate(level, player);
            case ABYSSAL_SINK -> abyssalSink(level, player);
        }
        return true;
    }

    private void douse(ServerLevel level, ServerPlayer player) {
        player.clearFire();
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0));
        ringParticles(level, player.position().add(0, 1, 0), 1.6, ParticleTypes.SPLASH, 24);
        sound(level, player, SoundEvents.PLAYER_SPLASH);
    }

    /**
     * All three effects and the water-walk state use the same 400 ticks (20 seconds); amplifier 1
     * on Movement Speed means Speed II.
     */
    private void waterWalk(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 400, 0));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 400, 0));
        MisazaEvents.startWaterWalk(player, 400);
        sound(level, player, SoundEvents.PLAYER_SPLASH);
    }

    /**
     * Water Breathing and Night Vision last 1800 ticks (90 seconds), Dolphin's Grace only 600 (30
     * seconds).
     */
    private void seaDweller(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 1800, 0));
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 1800, 0));
        player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 600, 0));
        level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 1, player.getZ(), 50, 0.8, 0.8, 0.8, 0.05);
        sound(level, player, SoundEvents.CONDUIT_ACTIVATE);
    }

    /**
     * Builds an 11-layer packed-ice spire under the caster and lifts them onto it.
     */
    private void icePillar(ServerLevel level, ServerPlayer player) {
        BlockPos base = player.blockPosition();
        int height = 11;
        for (int y = 0; y < height; y++) {
            // Layers 0 to 2 use radius 2, layers 3 to 7 radius 1, layers 8 to 10 a single column.
            int radius = y < 3 ? 2 : (y < 8 ? 1 : 0);
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // For radius 2 the limit |x|+|z| <= 3 drops the four corners of the 5x5
                    // square, giving 21 blocks; for radius 1 every cell of the 3x3 passes, giving
                    // 9.
                    if (radius == 0 || Math.abs(x) + Math.abs(z) <= radius + 1) {
                        MisazaEvents.forceTemporaryBlock(level, base.offset(x, y, z), Blocks.PACKED_ICE.defaultBlockState(), 240);
                    }
                }
            }
        }
        // The top layer sits at base y + 10 and fills up to y + 11, so base y + height + 0.1 puts
        // the caster just above it, centred on the column.
        player.teleportTo(base.getX() + 0.5, base.getY() + height + 0.1, base.getZ() + 0.5);
        player.setDeltaMovement(0, 0, 0);
        // hurtMarked makes the server send the cleared velocity to the client, so leftover motion
        // is not kept client-side.
        player.hurtMarked = true;
        level.sendParticles(ParticleTypes.SNOWFLAKE, base.getX() + 0.5, base.getY() + 5, base.getZ() + 0.5, 120, 1.2, 5.5, 1.2, 0.05);
        level.sendParticles(ParticleTypes.CLOUD, base.getX() + 0.5, base.getY() + 1, base.getZ() + 0.5, 60, 1.8, 1.0, 1.8, 0.08);
        sound(level, player, SoundEvents.GLASS_PLACE);
    }

    private void frostGolem(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Uses only the horizontal look components without renormalising, so looking steeply up or
        // down places the golem closer than 3 blocks; the y stays at the caster's feet.
        BlockPos pos = BlockPos.containing(player.position().add(look.x * 3.0, 0, look.z * 3.0));
        SnowGolem golem = EntityType.SNOW_GOLEM.create(level);
        // If the entity cannot be created nothing is spawned, yet the sound still plays and the
        // cast still counts as a success.
        if (golem != null) {
            golem.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0);
            level.addFreshEntity(golem);
            // The golem is registered as a summon for 6000 ticks (5 minutes).
            MisazaEvents.trackSummon(golem, level, 6000);
            SpellUseHelper.spawnCastingSigil(level, golem.position().add(0, 0.05, 0), MagicElement.HYDRO);
            level.sendParticles(ParticleTypes.SNOWFLAKE, golem.getX(), golem.getY() + 1.0, golem.getZ(), 40, 0.6, 0.8, 0.6, 0.03);
        }
        sound(level, player, SoundEvents.SNOW_GOLEM_SHOOT);
    }

    private void waterSpear(ServerLevel level, ServerPlayer player) {
        MagicProjectile projectile = new MagicProjectile(level, player, MagicElement.HYDRO);
        // Launches along the caster's pitch and yaw at speed 2.2 with no roll offset and zero
        // inaccuracy.
        projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 2.2f, 0.0f);
        level.addFreshEntity(projectile);
        sound(level, player, SoundEvents.TRIDENT_THROW.value());
    }

    private void icePrison(ServerLevel level, ServerPlayer player) {
        // Centres on the nearest living entity in the look cone within 18 blocks, or else on the
        // block 8 blocks along the eye's line of sight.
        BlockPos center = findLookTarget(level, player, 18).map(LivingEntity::blockPosition)
                .orElse(BlockPos.containing(player.getEyePosition().add(player.getLookAngle().scale(8))));
        // An ice shell of radius 2 and height 3 lasting 240 ticks; see shell() for its shape.
        shell(level, center, 2, 3, Blocks.ICE.defaultBlockState(), 240);
        // Slowness IV (amplifier 3) for 160 ticks on every living entity in the 7x7x7 box around
        // the centre.
        affectNearby(level, center, 3, entity -> entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 3)));
        level.sendParticles(ParticleTypes.SNOWFLAKE, center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5, 60, 1.2, 1.0, 1.2, 0.03);
        sound(level, player, SoundEvents.GLASS_PLACE);
    }

    private void frostDome(ServerLevel level, ServerPlayer player) {
        // A packed-ice shell of radius 4 and height 4 around the caster's own block, held for 160
        // ticks.
        shell(level, player.blockPosition(), 4, 4, Blocks.PACKED_ICE.defaultBlockState(), 160);
        level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 2, player.getZ(), 80, 2.0, 1.5, 2.0, 0.04);
        sound(level, player, SoundEvents.GLASS_PLACE);
    }

    private void snowDay(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = 6;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps only columns inside the circle of radius 6: dx=4, dz=4 gives 32 <= 36 and
                // is kept, dx=5, dz=4 gives 41 and is skipped.
                if (dx * dx + dz * dz > radius * radius) continue;
                // The search starts 3 blocks above the caster's level so snow also reaches raised
                // ground nearby.
                BlockPos pos = findSurface(level, center.offset(dx, 3, dz));
                // findSurface returns start.above() unchecked when the start block itself is
                // solid, so replaceability is checked again before placing.
                if (pos != null && level.getBlockState(pos).canBeReplaced()) {
                    MisazaEvents.placeTemporaryBlock(level, pos, Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 1), 600);
                }
            }
        }
        for (ServerPlayer target : level.players()) {
            // Only players who know hydromancy and stand within 6 blocks are buffed, the caster
            // included.
            if (MagicState.knows(target, MagicElement.HYDRO) && target.distanceToSqr(player) <= radius * radius) {
                // For 1200 ticks (60 seconds): Strength II, Speed II and Regeneration IV.
                target.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1200, 1));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 1));
                target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1200, 3));
            }
        }
        level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 5, player.getZ(), 120, 5.0, 1.5, 5.0, 0.02);
        sound(level, player, SoundEvents.WEATHER_RAIN);
    }

    private void deathRain(ServerLevel level, ServerPlayer player) {
        // The lasting damage is handled by MisazaEvents; this method only starts it at the
        // caster's block and adds the visuals.
        MisazaEvents.startDeathRain(level, player, player.blockPosition(), 8, 160);
        level.sendParticles(ParticleTypes.RAIN, player.getX(), player.getY() + 5, player.getZ(), 120, 5.0, 2.0, 5.0, 0.08);
        sound(level, player, SoundEvents.WEATHER_RAIN);
    }

    private void surf(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Adds 1.4 times the horizontal look direction plus a small 0.15 lift to the caster's
        // current velocity.
        player.setDeltaMovement(player.getDeltaMovement().add(look.x * 1.4, 0.15, look.z * 1.4));
        // Only the water block itself is tested, in the caster's block or just below, so
        // waterlogged blocks do not start the sustained surf.
        if (level.getBlockState(player.blockPosition().below()).is(Blocks.WATER)
                || level.getBlockState(player.blockPosition()).is(Blocks.WATER)) {
            MisazaEvents.startSurf(player, look, 160);
        }
        // Marked so the added velocity reaches the client.
        player.hurtMarked = true;
        level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.2, player.getZ(), 50, 0.5, 0.2, 0.5, 0.08);
        sound(level, player, SoundEvents.PLAYER_SPLASH_HIGH_SPEED);
    }

    private void grandTsunami(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // The wave starts 2 blocks ahead along the horizontal look and half a block below the
        // caster's feet.
        Vec3 origin = player.position().add(look.x * 2.0, -0.5, look.z * 2.0);
        MisazaEvents.startTsunami(level, player, origin, look);
        level.sendParticles(ParticleTypes.SPLASH, origin.x, origin.y + 1, origin.z, 100, 2.0, 1.5, 2.0, 0.12);
        sound(level, player, SoundEvents.GENERIC_SPLASH);
    }

    private boolean drownWithMe(ServerLevel level, ServerPlayer player) {
        // Picks the nearest living entity within 20 blocks inside the look cone.
        Optional<LivingEntity> target = findLookTarget(level, player, 20);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.literal("You must target someone to share the depths.").withStyle(ChatFormatting.AQUA), true);
            return false;
        }
        // Searches around the target, not the caster: up to 48 blocks sideways and 24 up or down,
        // which is 97 x 49 x 97 positions.
        BlockPos water = findNearestWater(level, target.get().blockPosition(), 48);
        if (water == null) {
            player.displayClientMessage(Component.literal("There is no water nearby to drown them in.").withStyle(ChatFormatting.AQUA), true);
            return false;
        }
        LivingEntity victim = target.get();
        // Both destinations are the bottom centre of the block above the water, so the victim ends
        // up standing at the water surface and the caster one block east of them.
        Vec3 victimDestination = Vec3.atBottomCenterOf(water.above());
        Vec3 casterDestination = Vec3.atBottomCenterOf(water.above().relative(Direction.EAST));
        // The victim is moved before the caster; the portal particles afterwards therefore appear
        // at the caster's new spot.
        victim.teleportTo(victimDestination.x, victimDestination.y, victimDestination.z);
        player.teleportTo(casterDestination.x, casterDestination.y, casterDestination.z);
        victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 200, 0));
        level.sendParticles(ParticleTypes.SPLASH, victimDestination.x, victimDestination.y + 0.5, victimDestination.z, 50, 0.8, 0.8, 0.8, 0.08);
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1, player.getZ(), 30, 0.6, 0.8, 0.6, 0.02);
        sound(level, player, SoundEvents.PLAYER_SPLASH);
        return true;
    }

    private void waterWorld(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = 4;
        int height = 4;
        // First the ice box: a 9x9 footprint five blocks tall whose side walls, full floor and
        // full ceiling are all ice for 80 ticks.
        for (int x = -radius; x <= radius; x++) {
            for (int y = 0; y <= height; y++) {
                for (int z = -radius; z <= radius; z++) {
                    boolean shell = Math.abs(x) == radius || Math.abs(z) == radius || y == 0 || y == height;
                    if (shell) MisazaEvents.placeTemporaryBlock(level, center.offset(x, y, z), Blocks.ICE.defaultBlockState(), 80);
                }
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 400, 0));
        // Then fills the 7x7 interior for layers 1 to 3 with water for 480 ticks; the bounds never
        // touch the ice cells, so the two placements do not overlap.
        for (int x = -radius + 1; x <= radius - 1; x++) {
            for (int y = 0; y <= height; y++) {
                for (int z = -radius + 1; z <= radius - 1; z++) {
                    if (y <= 0 || y >= height) continue;
                    MisazaEvents.placeTemporaryBlock(level, center.offset(x, y, z), Blocks.WATER.defaultBlockState(), 480);
                }
            }
        }
        // The cleanup area (radius 6, height 5) is larger than the box and runs at 490 ticks, just
        // after the 480-tick water has expired.
        MisazaEvents.scheduleWaterCleanup(level, center, radius + 2, height + 1, 490);
        level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 2, player.getZ(), 120, 3.0, 2.0, 3.0, 0.08);
        sound(level, player, SoundEvents.CONDUIT_ACTIVATE);
    }

    private void riptideSnap(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        // Being in water or bubbles, or standing where it is raining, doubles the dash and
        // strengthens the hit.
        boolean waterBoosted = player.isInWaterOrBubble() || level.isRainingAt(player.blockPosition());
        double speed = waterBoosted ? 2.2 : 1.1;
        // The vertical part is half the look's y but never below 0.1, so even a downward look
        // lifts the caster slightly.
        player.setDeltaMovement(player.getDeltaMovement().add(look.x * speed, Math.max(0.1, look.y * 0.5), look.z * speed));
        player.hurtMarked = true;
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // With the boost the cube reaches 4 blocks around the caster's block and deals 6 damage;
        // without it 2.5 blocks and 3 damage.
        affectNearby(level, player.blockPosition(), waterBoosted ? 4.0 : 2.5, entity -> {
            if (entity == player) return;
            entity.hurt(damage, waterBoosted ? 6.0f : 3.0f);
            // Knockback points from the caster to each entity, scaled 1.3 or 0.7, with a fixed
            // 0.25 upward push.
            Vec3 push = entity.position().subtract(player.position()).normalize().scale(waterBoosted ? 1.3 : 0.7);
            entity.push(push.x, 0.25, push.z);
            entity.hurtMarked = true;
        });
        level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.6, player.getZ(), 70, 0.6, 0.5, 0.6, 0.12);
        sound(level, player, SoundEvents.TRIDENT_RIPTIDE_1.value());
    }

    private void healingCurrent(ServerLevel level, ServerPlayer player) {
        // Only players are healed, each within 6 blocks (36 = 6 squared), the caster included.
        for (ServerPlayer target : level.players()) {
            if (target.distanceToSqr(player) <= 36) {
                target.clearFire();
                target.heal(5.0f);
                target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 0, true, false));
            }
        }
        ringParticles(level, player.position().add(0, 0.7, 0), 4.0, ParticleTypes.SPLASH, 36);
        sound(level, player, SoundEvents.CONDUIT_AMBIENT);
    }

    private void iceSlick(ServerLevel level, ServerPlayer player) {
        Vec3 flat = new Vec3(player.getLookAngle().x, 0, player.getLookAngle().z);
        // When the view is nearly straight up or down (horizontal length under 0.1) the path falls
        // back to the +z direction.
        if (flat.lengthSqr() < 0.01) flat = new Vec3(0, 0, 1);
        flat = flat.normalize();
        for (int i = 1; i <= 10; i++) {
            // Each step is rounded to whole blocks, so diagonals can repeat a column: with x =
            // 0.707, steps 1 and 2 both round to offset 1 (0.707 and 1.414), and step 3 gives 2.
            BlockPos center = player.blockPosition().offset((int) Math.round(flat.x * i), 0, (int) Math.round(flat.z * i));
            // Surface search starts 3 blocks up so the ice follows slopes along the path.
            BlockPos surface = findSurface(level, center.above(3));
            if (surface != null && level.getBlockState(surface).canBeReplaced()) {
                // Ice lasts 200 ticks on each free surface found.
                MisazaEvents.placeTemporaryBlock(level, surface, Blocks.ICE.defaultBlockState(), 200);
            }
        }
        // The slow is centred on the midpoint of the ten-block path. affectNearby also returns the
        // caster, so it is skipped here.
        affectNearby(level, player.blockPosition().offset((int) Math.round(flat.x * 5), 0, (int) Math.round(flat.z * 5)), 6,
                entity -> {
                    if (entity != player) entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
                });
        sound(level, player, SoundEvents.GLASS_PLACE);
    }

    private boolean bubbleCage(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 18);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.literal("No target for Bubble Cage.").withStyle(ChatFormatting.AQUA), true);
            return false;
        }
        LivingEntity entity = target.get();
        BlockPos center = entity.blockPosition();
        // Three layers of the 3x3 ring around the target's block, 8 cells each and 24 in total,
        // are filled with water for 160 ticks; the centre column is left for the target.
        for (int y = 0; y <= 2; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (Math.abs(x) == 1 || Math.abs(z) == 1) {
                        MisazaEvents.placeTemporaryBlock(level, center.offset(x, y, z), Blocks.WATER.defaultBlockState(), 160);
                    }
                }
            }
        }
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 3));
        entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 60, 0));
        level.sendParticles(ParticleTypes.BUBBLE, entity.getX(), entity.getY() + 1, entity.getZ(), 80, 0.8, 1.0, 0.8, 0.08);
        sound(level, player, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT);
        return true;
    }

    private void undertow(ServerLevel level, ServerPlayer player) {
        // Uses the nearest water within 18 blocks sideways and 9 vertically, or the caster's
        // position if there is none.
        BlockPos water = findNearestWater(level, player.blockPosition(), 18);
        Vec3 center = water == null ? player.position() : Vec3.atCenterOf(water);
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Affects every living entity other than the caster in a 16 x 8 x 16 box around that
        // point.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center.x - 8, center.y - 4, center.z - 8, center.x + 8, center.y + 4, center.z + 8),
                candidate -> candidate != player && candidate.isAlive())) {
            // Each entity is pulled horizontally toward the centre at strength 1.1 with a tiny
            // 0.05 lift, then takes 2 damage and Slowness II for 80 ticks.
            Vec3 pull = center.subtract(entity.position()).normalize().scale(1.1);
            entity.push(pull.x, 0.05, pull.z);
            entity.hurtMarked = true;
            entity.hurt(damage, 2.0f);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
        }
        level.sendParticles(ParticleTypes.SPLASH, center.x, center.y + 0.4, center.z, 100, 3.5, 0.7, 3.5, 0.1);
        sound(level, player, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT);
    }

    private void pressureJet(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Samples every 0.6 blocks from 1.0 to 23.8, 39 points in all, each with a 1.6-block test
        // box.
        for (double d = 1.0; d <= 24.0; d += 0.6) {
            Vec3 pos = start.add(look.scale(d));
            level.sendParticles(ParticleTypes.SPLASH, pos.x, pos.y, pos.z, 3, 0.06, 0.06, 0.06, 0.02);
            AABB area = new AABB(pos.x - 0.8, pos.y - 0.8, pos.z - 0.8, pos.x + 0.8, pos.y + 0.8, pos.z + 0.8);
            // The jet stops at the first entity it hits
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, candidate -> candidate != player && candidate.isAlive())) {
                entity.hurt(damage, 7.0f);
                entity.push(look.x * 1.8, 0.25, look.z * 1.8);
                entity.hurtMarked = true;
                // The hit branch returns early, so it plays the sound itself instead of reaching
                // the final sound call.
                sound(level, player, SoundEvents.TRIDENT_THROW.value());
                return;
            }
            BlockPos blockPos = BlockPos.containing(pos);
            // Block check runs after the entity check, so an entity inside the first solid sample
            // can still be hit before the jet stops.
            if (!level.getBlockState(blockPos).canBeReplaced()) break;
        }
        sound(level, player, SoundEvents.TRIDENT_THROW.value());
    }

    private void floodgate(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        // Unlike grandTsunami, the origin follows the full look vector, pitch included, 2 blocks
        // out.
        Vec3 origin = player.position().add(look.scale(2.0));
        MisazaEvents.startTsunami(level, player, origin, look);
        // Scans a 13 x 6 x 13 box around the caster, from 2 below to 3 above.
        for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-6, -2, -6), player.blockPosition().offset(6, 3, 6))) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.FIRE)) {
                // Fire becomes air and any lava block becomes obsidian; UPDATE_ALL notifies
                // neighbours and sends the change to clients.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            } else if (state.is(Blocks.LAVA)) {
                level.setBlock(pos, Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        level.sendParticles(ParticleTypes.SPLASH, origin.x, origin.y + 1, origin.z, 140, 3.5, 1.2, 3.5, 0.16);
        sound(level, player, SoundEvents.GENERIC_SPLASH);
    }

    private void abyssalSink(ServerLevel level, ServerPlayer player) {
        // The sink point is 8 blocks along the line of sight from the eyes, so it can sit in
        // mid-air.
        Vec3 center = player.getEyePosition().add(player.getLookAngle().normalize().scale(8.0));
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center.x - 7, center.y - 5, center.z - 7, center.x + 7, center.y + 5, center.z + 7),
                candidate -> candidate != player && candidate.isAlive())) {
            Vec3 pull = center.subtract(entity.position()).normalize().scale(0.8);
            // Replaces motion instead of adding to it: current velocity is cut to 35%, then a 0.8
            // pull toward the centre and a fixed 0.65 downward drag are added.
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.35).add(pull.x, -0.65, pull.z));
            entity.hurtMarked = true;
            // 8 damage, then Slowness IV and Mining Fatigue III for 140 ticks.
            entity.hurt(damage, 8.0f);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 140, 3));
            entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 140, 2));
        }
        level.sendParticles(ParticleTypes.BUBBLE, center.x, center.y, center.z, 160, 3.0, 2.0, 3.0, 0.16);
        sound(level, player, SoundEvents.CONDUIT_DEACTIVATE);
    }

    /**
     * Places temporary blocks as a square ring per layer from 0 up to height, with a solid roof.
     */
    private static void shell(ServerLevel level, BlockPos center, int radius, int height, BlockState state, int ticks) {
        for (int y = 0; y <= height; y++) {
            // The roof layer shrinks by one (never below 1), and since y == height marks every
            // roof cell as wall it is filled completely; radius 2, height 3 gives three 16-block
            // rings plus a 3x3 roof.
            int layerRadius = y == height ? Math.max(1, radius - 1) : radius;
            for (int x = -layerRadius; x <= layerRadius; x++) {
                for (int z = -layerRadius; z <= layerRadius; z++) {
                    boolean wall = Math.abs(x) == layerRadius || Math.abs(z) == layerRadius || y == height;
                    if (wall) MisazaEvents.placeTemporaryBlock(level, center.offset(x, y, z), state, ticks);
                }
            }
        }
    }

    /**
     * Scans 9 blocks from start down to start - 8 and returns the block above the first
     * non-replaceable one; null when all nine are replaceable, such as over a deeper drop. Start
     * at y 67 with ground at 63 gives 64.
     */
    private static BlockPos findSurface(ServerLevel level, BlockPos start) {
        for (int y = start.getY(); y >= start.getY() - 8; y--) {
            BlockPos ground = new BlockPos(start.getX(), y, start.getZ());
            if (!level.getBlockState(ground).canBeReplaced()) return ground.above();
        }
        return null;
    }

    private static BlockPos findNearestWater(ServerLevel level, BlockPos origin, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // The vertical reach is half the radius by integer division, so 18 gives 9 and 48 gives
        // 24.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-radius, -radius / 2, -radius), origin.offset(radius, radius / 2, radius))) {
            if (!level.getBlockState(pos).is(Blocks.WATER)) continue;
            double distance = pos.distSqr(origin);
            // Strict comparison keeps the first position found when distances tie.
            if (distance < bestDistance) {
                bestDistance = distance;
                // betweenClosed reuses one mutable position while iterating, so the winner must be
                // copied with immutable().
                best = pos.immutable();
            }
        }
        return best;
    }

    // Nearest living entity inside a narrow cone along the player's line of sight
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // The box covers the whole swept path plus 2 blocks of margin; the cone test below does
        // the fine filtering.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, search,
                entity -> entity != player && entity.isAlive() && !entity.isSpectator());
        return candidates.stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    // Distance and angle are measured from the eyes to the entity's box centre;
                    // dot > 0.92 keeps entities within roughly 23 degrees of the view line.
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    private static void affectNearby(ServerLevel level, BlockPos center, double radius, Consumer<LivingEntity> action) {
        // The unit block box grows by radius on every side, so radius 3 gives a 7x7x7 cube; the
        // only filter is being alive.
        AABB box = new AABB(center).inflate(radius);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, Entity::isAlive)) {
            action.accept(entity);
        }
    }

    private static void ringParticles(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int count) {
        for (int i = 0; i < count; i++) {
            // Spaces the points evenly around the circle: a count of 24 puts them 15 degrees
            // apart.
            double angle = Math.PI * 2.0 * i / count;
            level.sendParticles(particle, center.x + Math.cos(angle) * radius, center.y, center.z + Math.sin(angle) * radius, 2, 0.05, 0.1, 0.05, 0.02);
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // A null player means nobody is excluded from hearing it, the caster included; played at
        // the caster's block at volume 0.8 and normal pitch.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.8f, 1.0f);
    }
}
