/*
 * Turns a right-click into one Celestomancy spell, chosen by the CelestoSpell the item was built
 * with. use runs the server-side gates (silence, known element, cooldown, tier), then cast
 * dispatches to a per-spell helper. A spell is charged (sigil, cooldown, scroll use, spellbook
 * wear) only when cast reports success. The helpers share lookPoint and findLookTarget for aiming,
 * and celestoBurst, celestoTrail and sound for effects. Planetary Shift spans two casts, with the
 * first cast's position kept in the player's persistent data between them.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One instance per spell and form; the spell field alone picks the behaviour, while consumable and
 * namePrefix only change naming and what a successful cast uses up.
 */
public class CelestoSpellItem extends Item {
    /**
     * Persistent-data keys for Planetary Shift: an active flag plus the saved origin. The first
     * cast writes all four, the return cast reads them and clears the flag, and use also reads the
     * flag to decide on cooldown.
     */
    private static final String PLANETARY_ACTIVE = "misaza.celesto_planetary_active";
    private static final String PLANETARY_X = "misaza.celesto_planetary_x";
    private static final String PLANETARY_Y = "misaza.celesto_planetary_y";
    private static final String PLANETARY_Z = "misaza.celesto_planetary_z";

    /**
     * Selects the branch in cast, the display name, and the "spell_" + id key used for tooltip and
     * tier checks.
     */
    private final CelestoSpell spell;
    /**
     * When true, each successful cast by a non-creative player consumes the stack through
     * SpellUseHelper.consumeScroll.
     */
    private final boolean consumable;
    /**
     * Prepended verbatim to the spell's display name; empty for the two-argument constructor.
     */
    private final String namePrefix;

    public CelestoSpellItem(CelestoSpell spell, Properties properties) {
        // Builds the non-consumable form with no name prefix.
        this(spell, properties, false, "");
    }

    public CelestoSpellItem(CelestoSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The stack is ignored, so every stack of this item shows the same name in the Celesto
        // colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.CELESTO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        // Uses the same "spell_" + id key that use passes to checkTier, so tooltip and tier check
        // refer to one entry.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.CELESTO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client the call only reports success; every check and effect below runs on the
        // server copy of this call.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }

        // Gate order is silence, element knowledge, cooldown, then tier. Each failure returns fail
        // before cast, so nothing is spent.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.BLUE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.CELESTO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Celestomancy.").withStyle(ChatFormatting.BLUE), true);
            return InteractionResultHolder.fail(stack);
        }
        // Creative players (instabuild) skip the cooldown check.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) {
            return InteractionResultHolder.fail(stack);
        }

        // Planetary Shift only goes on cooldown once the player casts it again to return.
        boolean returningPlanetary = spell == CelestoSpell.PLANETARY_SHIFT
            && serverPlayer.getPersistentData().getBoolean(PLANETARY_ACTIVE);
        // returningPlanetary must be read before this call because planetaryShift flips the flag.
        // Casting out: flag false, so no cooldown. Returning: flag true, so cooldown. cast returns
        // false only for Space Shift and Moonchain without a target, which skips the sigil,
        // cooldown and scroll use.
        if (!cast((ServerLevel) level, serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.CELESTO);
        if (spell != CelestoSpell.PLANETARY_SHIFT || returningPlanetary) {
            SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
        }
        // Creative players keep their scroll.
        if (consumable && !serverPlayer.getAbilities().instabuild) {
            SpellUseHelper.consumeScroll(stack, serverPlayer);
        }
        // Runs after every successful cast, scroll or not; the consumable flag is passed on so the
        // helper can tell the two forms apart.
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    private boolean cast(ServerLevel level, ServerPlayer player) {
        // The switch expression has no default, so a new CelestoSpell constant will not compile
        // until it gets a case here. Only SPACE_SHIFT and MOONCHAIN can yield false.
        return switch (spell) {
            case STAR_BEAM -> {
                starBeam(level, player);
                yield true;
            }
            case SPACE_SHIFT -> spaceShift(level, player);
            case PLANETARY_SHIFT -> {
                planetaryShift(level, player);
                yield true;
            }
            case TINY_STAR -> {
                tinyStar(level, player);
                yield true;
            }
            case VACUUM -> {
                // lookPoint is called twice with the same range, so the field and the particles
                // share a point unless blocks change between the two scans.
                MisazaEvents.startCelestoGravityField(level, player, lookPoint(level, player, 18.0), 100, false);
                celestoBurst(level, lookPoint(level, player, 18.0), 3.0, 50);
                sound(level, player, SoundEvents.BEACON_DEACTIVATE);
                yield true;
            }
            case LIGHTSPEED -> {
                // Amplifiers are zero-based, so 23 is Speed level 24. Each effect lasts 240 ticks,
                // 12 seconds at 20 ticks a second.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 240, 23));
                player.addEffect(new MobEffectInstance(MobEffects.JUMP, 240, 3));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 240, 2));
                celestoBurst(level, player.position(), 2.0, 35);
                sound(level, player, SoundEvents.BEACON_POWER_SELECT);
                yield true;
            }
            case SOLAR_FLARE -> {
                solarFlare(level, player);
                yield true;
            }
            case ANTI_GRAVITY_FIELD -> {
                antiGravity(level, player);
                yield true;
            }
            case WEIGHTLESS -> {
                player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 240, 0));
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 360, 0));
                celestoBurst(level, player.position(), 2.0, 35);
                sound(level, player, SoundEvents.SHULKER_SHOOT);
                yield true;
            }
            case STORAGE -> {
                MisazaEvents.startCelestoStorage(player, 1200);
                // The storage effect starts in both branches. With keepInventory on, the caster
                // gets Luck and Haste for the same 1200 ticks in place of the message.
                if (level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                    player.addEffect(new MobEffectInstance(MobEffects.LUCK, 1200, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 1200, 1));
                } else {
                    player.displayClientMessage(Component.literal("The stars preserve your inventory for one death.")
                        .withStyle(ChatFormatting.BLUE), true);
                }
                celestoBurst(level, player.position(), 2.0, 35);
                sound(level, player, SoundEvents.RESPAWN_ANCHOR_CHARGE);
                yield true;
            }
            case BLACK_HOLE -> {
                Vec3 center = lookPoint(level, player, 20.0);
                MisazaEvents.startCelestoGravityField(level, player, center, 300, true);
                celestoBurst(level, center, 4.0, 70);
                sound(level, player, SoundEvents.END_PORTAL_SPAWN);
                yield true;
            }
            case STARFALL -> {
                MisazaEvents.startCelestoStarfall(level, player, lookPoint(level, player, 16.0), 100);
                sound(level, player, SoundEvents.BEACON_ACTIVATE);
                yield true;
            }
            case HUMAN_METEOR -> {
                MisazaEvents.startCelestoHumanMeteor(player, 240);
                // Adds 2.2 upward to the current velocity; hurtMarked makes the server send the
                // changed motion to the player's client.
                player.setDeltaMovement(player.getDeltaMovement().add(0.0, 2.2, 0.0));
                player.hurtMarked = true;
                celestoBurst(level, player.position(), 2.5, 45);
                sound(level, player, SoundEvents.FIREWORK_ROCKET_LAUNCH);
                yield true;
            }
            case GRAVITY_HOP -> {
                gravityHop(level, player);
                yield true;
            }
            case STAR_COMPASS -> {
                starCompass(level, player);
                yield true;
            }
            case COMET_KICK -> {
                cometKick(level, player);
                yield true;
            }
            case ORBITAL_PEBBLE -> {
                orbitalPebble(level, player);
                yield true;
            }
            case MOONCHAIN -> moonchain(level, player);
            case METEORIC_GUARD -> {
                meteoricGuard(level, player);
                yield true;
            }
            case VOID_POCKET -> {
                voidPocket(level, player);
                yield true;
            }
            case CONSTELLATION_GATE -> {
                constellationGate(level, player);
                yield true;
            }
            case FALLING_FIRMAMENT -> {
                MisazaEvents.startCelestoStarfall(level, player, lookPoint(level, player, 22.0), 200);
                celestoBurst(level, lookPoint(level, player, 22.0), 7.0, 110);
                sound(level, player, SoundEvents.END_PORTAL_SPAWN);
                yield true;
            }
            case ECLIPSE -> {
                eclipse(level, player);
                yield true;
            }
        };
    }

    /**
     * Samples 49 points 0.5 apart from the eye (i = 0..48 spans 0 to 24 blocks, reaching end).
     * Each point tests a 1.4-wide cube, and the hit set keeps overlapping cubes from damaging one
     * entity twice. Blocks do not stop the beam.
     */
    private static void starBeam(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 end = start.add(look.scale(24.0));
        Set<LivingEntity> hit = new HashSet<>();
        for (int i = 0; i <= 48; i++) {
            Vec3 pos = start.add(look.scale(i * 0.5));
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 2, 0.04, 0.04, 0.04, 0.0);
            AABB slice = new AABB(pos.x - 0.7, pos.y - 0.7, pos.z - 0.7, pos.x + 0.7, pos.y + 0.7, pos.z + 0.7);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, slice,
                other -> other != player && other.isAlive() && !hit.contains(other))) {
                MisazaEvents.hurtWithSpell(entity, player, 8.0F);
                // Raises burning to at least 60 ticks without shortening a longer burn.
                entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 60));
                hit.add(entity);
            }
        }
        level.sendParticles(ParticleTypes.FLASH, end.x, end.y, end.z, 1, 0.0, 0.0, 0.0, 0.0);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
    }

    /**
     * Swaps caster and target. Both positions are read before either teleport, so the second
     * teleport uses the target's old spot. With no target it returns false, so use charges
     * nothing.
     */
    private static boolean spaceShift(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 24.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        Vec3 playerPos = player.position();
        Vec3 targetPos = entity.position();
        entity.teleportTo(playerPos.x, playerPos.y, playerPos.z);
        player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
        celestoTrail(level, playerPos.add(0.0, 0.8, 0.0), targetPos.add(0.0, 0.8, 0.0));
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
        return true;
    }

    /**
     * Toggle across two casts: with the flag set it returns to the saved origin and clears the
     * flag; otherwise it saves the origin, sets the flag and flings the player.
     */
    private static void planetaryShift(ServerLevel level, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getBoolean(PLANETARY_ACTIVE)) {
            Vec3 origin = new Vec3(data.getDouble(PLANETARY_X), data.getDouble(PLANETARY_Y), data.getDouble(PLANETARY_Z));
            player.teleportTo(origin.x, origin.y, origin.z);
            data.putBoolean(PLANETARY_ACTIVE, false);
            celestoBurst(level, origin, 2.5, 45);
            sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
            return;
        }

        data.putBoolean(PLANETARY_ACTIVE, true);
        data.putDouble(PLANETARY_X, player.getX());
        data.putDouble(PLANETARY_Y, player.getY());
        data.putDouble(PLANETARY_Z, player.getZ());
        // nextInt(10001) gives 0..10000, so the offset is -5000..5000. From x = 100, a draw of 0
        // gives -4900 and 10000 gives 5100. z is drawn the same way.
        double x = player.getX() + player.getRandom().nextInt(10001) - 5000.0;
        double z = player.getZ() + player.getRandom().nextInt(10001) - 5000.0;
        // floor rather than an int cast, so negative coordinates pick the right column; for
        // example -0.5 gives -1, not 0. The destination chunk is loaded first: an unloaded one
        // reads as the bottom of the world.
        level.getChunk((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
        // Heightmap surface of the destination column, ignoring leaves.
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        // Lands 90 above the surface, clamped to at least 32 above the minimum build height and at
        // most 8 below the maximum. Surface 70 gives 160 unless 160 passes the upper bound.
        int y = Math.min(level.getMaxBuildHeight() - 8, Math.max(level.getMinBuildHeight() + 32, surfaceY + 90));
        player.teleportTo(x, y, z);
        // 700 ticks of Slow Falling covers the descent from the raised drop point.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 700, 0));
        player.displayClientMessage(Component.literal("You are hurled across the sky. Recast to return.")
            .withStyle(ChatFormatting.BLUE), true);
        celestoBurst(level, player.position(), 2.5, 45);
        sound(level, player, SoundEvents.ELYTRA_FLYING);
    }

    /**
     * Starts one block above the aimed point and climbs up to five more blocks to find a
     * replaceable one. If all six are solid, no light is placed, but particles still appear at the
     * last block checked.
     */
    private static void tinyStar(ServerLevel level, ServerPlayer player) {
        Vec3 target = lookPoint(level, player, 20.0);
        BlockPos pos = BlockPos.containing(target).above();
        for (int i = 0; i < 5 && !level.getBlockState(pos).canBeReplaced(); i++) {
            pos = pos.above();
        }
        if (level.getBlockState(pos).canBeReplaced()) {
            // An invisible level-15 light block, removed after 200 ticks by
            // MisazaEvents.placeTemporaryBlock.
            BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
            MisazaEvents.placeTemporaryBlock(level, pos, light, 200);
        }
        level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 80, 0.35, 0.35, 0.35, 0.03);
        level.sendParticles(ParticleTypes.FLASH, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private static void solarFlare(ServerLevel level, ServerPlayer player) {
        // The box grows by 8 on every side of the caster's bounding box, so it is a cube, not a
        // sphere.
        AABB area = player.getBoundingBox().inflate(8.0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
            other -> other != player && other.isAlive())) {
            MisazaEvents.hurtWithSpell(entity, player, 7.0F);
            entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 80));
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
        }
        celestoBurst(level, player.position(), 7.0, 100);
        level.sendParticles(ParticleTypes.FLASH, player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        // GENERIC_EXPLODE is held as a holder, so value() unwraps the SoundEvent playSound needs.
        sound(level, player, SoundEvents.GENERIC_EXPLODE.value());
    }

    private static void antiGravity(ServerLevel level, ServerPlayer player) {
        AABB area = player.getBoundingBox().inflate(10.0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
            other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 80, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 160, 0));
        }
        celestoBurst(level, player.position(), 8.0, 90);
        sound(level, player, SoundEvents.SHULKER_SHOOT);
    }

    private static void gravityHop(ServerLevel level, ServerPlayer player) {
        // 0.7 along the look plus 0.9 straight up, added to the current motion; cometKick replaces
        // its motion instead.
        Vec3 push = player.getLookAngle().normalize().scale(0.7).add(0.0, 0.9, 0.0);
        player.setDeltaMovement(player.getDeltaMovement().add(push));
        player.hurtMarked = true;
        // Arguments after the amplifier are ambient true and visible false, so the effect shows no
        // particles.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false));
        celestoBurst(level, player.position(), 1.5, 30);
        sound(level, player, SoundEvents.SHULKER_SHOOT);
    }

    /**
     * Scans a 37 x 21 x 37 box (28,749 blocks) for containers and diamond or emerald ore, keeping
     * the nearest by squared distance. The strict less-than keeps the first one found on ties.
     */
    private static void starCompass(ServerLevel level, ServerPlayer player) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos origin = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-18, -10, -18), origin.offset(18, 10, 18))) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.CHEST) || state.is(Blocks.BARREL) || state.is(Blocks.TRAPPED_CHEST)
                || state.is(Blocks.DIAMOND_ORE) || state.is(Blocks.DEEPSLATE_DIAMOND_ORE)
                || state.is(Blocks.EMERALD_ORE) || state.is(Blocks.DEEPSLATE_EMERALD_ORE)) {
                double distance = pos.distSqr(origin);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    // betweenClosed reuses one mutable position, so it must be copied before being
                    // kept.
                    best = pos.immutable();
                }
            }
        }

        Vec3 start = player.position().add(0.0, 1.2, 0.0);
        // With nothing found, the trail points 10 blocks along the look direction.
        Vec3 end = best == null
            ? start.add(player.getLookAngle().normalize().scale(10.0))
            : Vec3.atCenterOf(best);
        celestoTrail(level, start, end);
        if (best != null) {
            level.sendParticles(ParticleTypes.FIREWORK, end.x, end.y, end.z, 60, 0.45, 0.45, 0.45, 0.04);
        } else {
            player.displayClientMessage(Component.literal("The stars find nothing nearby.").withStyle(ChatFormatting.BLUE), true);
        }
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private static void cometKick(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        // Replaces the caster's motion with 1.4 along the look plus 0.25 up.
        player.setDeltaMovement(look.scale(1.4).add(0.0, 0.25, 0.0));
        player.hurtMarked = true;
        // Built from the current bounding box before the dash moves the player: stretched 5 blocks
        // along the look, then grown 1.4 on every side.
        AABB area = player.getBoundingBox().expandTowards(look.scale(5.0)).inflate(1.4);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
            other -> other != player && other.isAlive())) {
            MisazaEvents.hurtWithSpell(entity, player, 7.0F);
            // Each hit entity is pushed 1.1 along the caster's look and 0.3 upward, added to its
            // own motion.
            entity.setDeltaMovement(entity.getDeltaMovement().add(look.scale(1.1)).add(0.0, 0.3, 0.0));
            entity.hurtMarked = true;
        }
        celestoTrail(level, player.position().add(0.0, 1.0, 0.0), player.position().add(look.scale(6.0)).add(0.0, 1.0, 0.0));
        sound(level, player, SoundEvents.FIREWORK_ROCKET_LAUNCH);
    }

    private static void orbitalPebble(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        // Three shots, i = -1, 0, 1. The middle one flies straight along the look; the outer two
        // swing 0.08 sideways along view x up and tilt 0.05 upward, then are renormalised and
        // launched at 1.35.
        for (int i = -1; i <= 1; i++) {
            MagicProjectile projectile = new MagicProjectile(level, player, MagicElement.CELESTO);
            Vec3 direction = look.add(player.getUpVector(1.0F).scale(0.05 * Math.abs(i)))
                .add(player.getViewVector(1.0F).cross(new Vec3(0.0, 1.0, 0.0)).normalize().scale(i * 0.08))
                .normalize();
            projectile.setDeltaMovement(direction.scale(1.35));
            // Spawned just below eye height at the caster's horizontal position.
            projectile.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
            level.addFreshEntity(projectile);
        }
        celestoBurst(level, player.position(), 1.2, 25);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    /**
     * Like spaceShift, a missing target returns false so use charges nothing.
     */
    private static boolean moonchain(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 22.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        // Slowness amplifier 4 is level V. Ambient true and visible true for the two slowing
        // effects; Glowing shows no particles.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 4, true, true));
        entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 160, 2, true, true));
        entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 160, 0, true, false));
        celestoTrail(level, player.position().add(0.0, 1.2, 0.0), entity.position().add(0.0, 1.0, 0.0));
        sound(level, player, SoundEvents.CHAIN_PLACE);
        return true;
    }

    private static void meteoricGuard(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 360, 2, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 360, 1, true, false));
        // Five firework clusters at 72-degree steps on a 1.7-block circle, 1.2 above the feet.
        for (int i = 0; i < 5; i++) {
            double angle = Math.PI * 2.0 * i / 5.0;
            Vec3 pos = player.position().add(Math.cos(angle) * 1.7, 1.2, Math.sin(angle) * 1.7);
            level.sendParticles(ParticleTypes.FIREWORK, pos.x, pos.y, pos.z, 18, 0.1, 0.1, 0.1, 0.02);
        }
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
    }

    /**
     * Acts only on dropped items and experience orbs within 12 blocks of the caster's bounding
     * box.
     */
    private static void voidPocket(ServerLevel level, ServerPlayer player) {
        AABB area = player.getBoundingBox().inflate(12.0);
        for (Entity entity : level.getEntities((Entity) null, area,
            other -> other instanceof ItemEntity || other instanceof ExperienceOrb)) {
            // Replaces each motion with speed 1.1 toward a point one block above the caster's
            // feet.
            Vec3 pull = player.position().add(0.0, 1.0, 0.0).subtract(entity.position()).normalize().scale(1.1);
            entity.setDeltaMovement(pull);
            entity.hurtMarked = true;
            // Squared distance below 4 means within 2 blocks; these are moved straight onto the
            // caster's feet.
            if (entity.distanceToSqr(player) < 4.0) {
                entity.teleportTo(player.getX(), player.getY(), player.getZ());
            }
        }
        celestoBurst(level, player.position(), 3.0, 45);
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
    }

    private static void constellationGate(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.position();
        Vec3 target = lookPoint(level, player, 32.0);
        BlockPos targetPos = BlockPos.containing(target);
        // Needs two stacked replaceable blocks for the player to stand in, climbing up to six
        // times from the aimed block.
        for (int i = 0; i < 6 && (!level.getBlockState(targetPos).canBeReplaced()
            || !level.getBlockState(targetPos.above()).canBeReplaced()); i++) {
            targetPos = targetPos.above();
        }
        // If no free pair is found, nothing is placed and the caster stays put, yet cast still
        // reports success, so the cooldown applies.
        if (level.getBlockState(targetPos).canBeReplaced() && level.getBlockState(targetPos.above()).canBeReplaced()) {
            BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
            // Lights mark both ends for 240 ticks; the start light goes at the caster's block,
            // which is read before the teleport.
            MisazaEvents.placeTemporaryBlock(level, player.blockPosition(), light, 240);
            MisazaEvents.placeTemporaryBlock(level, targetPos, light, 240);
            // Bottom centre, so the player stands on the block's floor in the middle of the
            // column.
            Vec3 destination = Vec3.atBottomCenterOf(targetPos);
            celestoTrail(level, start.add(0.0, 1.0, 0.0), destination.add(0.0, 1.0, 0.0));
            player.teleportTo(destination.x, destination.y, destination.z);
        }
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
    }

    private static void eclipse(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 360, 1, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 360, 1, true, false));
        // Every living entity within 13 of the caster's box, except the caster, takes the debuffs
        // first and then 5 damage.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(13.0),
            other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0, true, true));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 240, 1, true, true));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 1, true, true));
            MisazaEvents.hurtWithSpell(entity, player, 5.0F);
        }
        celestoBurst(level, player.position(), 10.0, 140);
        // Smoke spread 8 horizontally and 1.2 vertically fills roughly the affected area.
        level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 1.0, player.getZ(), 160, 8.0, 1.2, 8.0, 0.05);
        sound(level, player, SoundEvents.END_PORTAL_SPAWN);
    }

    /**
     * Steps one block at a time from 2 blocks out to range along the look ray and returns the
     * centre of the first block that is neither air nor replaceable. Starting at 2 skips the
     * blocks at the caster's head. With no hit it returns the point at full range, even in open
     * air; a one-block step can slip past block corners.
     */
    private static Vec3 lookPoint(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 fallback = eye.add(look.scale(range));
        for (double d = 2.0; d <= range; d += 1.0) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(d)));
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !state.canBeReplaced()) {
                return Vec3.atCenterOf(pos);
            }
        }
        return fallback;
    }

    /**
     * A broad box along the look is filtered to a cone: the entity's bounding-box centre must be
     * 0.1 to range from the eye and within about 25.8 degrees of the look (cosine above 0.9). The
     * closest by distance to the player's feet wins. Blocks between do not hide a target.
     */
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search,
                entity -> entity != player && entity.isAlive() && !entity.isSpectator()).stream()
            .filter(entity -> {
                Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                double distance = toEntity.length();
                return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.9;
            })
            .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * Returns false so spaceShift and moonchain can return it directly and fail the cast.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.displayClientMessage(Component.literal("No target found.").withStyle(ChatFormatting.BLUE), true);
        return false;
    }

    /**
     * Both bursts sit 0.8 above center with horizontal spread scaled by radius. Enchant particles
     * number count / 3, but at least 8: count 25 gives 8 and count 50 gives 16.
     */
    private static void celestoBurst(ServerLevel level, Vec3 center, double radius, int count) {
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 0.8, center.z,
            count, radius * 0.35, 0.7, radius * 0.35, 0.08);
        level.sendParticles(ParticleTypes.ENCHANT, center.x, center.y + 0.8, center.z,
            Math.max(8, count / 3), radius * 0.25, 0.5, radius * 0.25, 0.04);
    }

    /**
     * Always 25 evenly spaced particles, both ends included, whatever the distance, so longer
     * trails are sparser; a 24-block gap gives one per block.
     */
    private static void celestoTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        for (int i = 0; i <= 24; i++) {
            Vec3 pos = start.add(delta.scale(i / 24.0));
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 1, 0.04, 0.04, 0.04, 0.0);
        }
    }

    /**
     * A null player means every nearby listener, caster included, hears it at the caster's block,
     * volume 0.9, normal pitch.
     */
    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }
}
