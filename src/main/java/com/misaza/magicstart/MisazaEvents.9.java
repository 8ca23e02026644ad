package com.misaza.magicstart;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {

    /**
     * Runs the delayed slam once its stored game-time deadline is reached. A missing or zero value
     * means no slam is pending, and a future value waits.
     */
    private static void tickAeroPressureDrop(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long slamAt = data.getLong("misaza.aero_pressure_drop");
        if (slamAt <= 0L || slamAt > level.getGameTime()) {
            return;
        }

        // The key is cleared before the damage so the slam fires only once, even if the hurt call
        // leads back into this code.
        data.remove("misaza.aero_pressure_drop");
        living.setDeltaMovement(living.getDeltaMovement().x, -2.2D, living.getDeltaMovement().z);
        // Flags the changed velocity so the server sends it to the client. Without it a player
        // would not feel the forced -2.2 downward speed.
        living.hurtMarked = true;
        living.hurt(level.damageSources().magic(), 5.0F);
        level.sendParticles(
            ParticleTypes.CLOUD,
            living.getX(),
            living.getY() + 0.5D,
            living.getZ(),
            28,
            0.5D,
            0.35D,
            0.5D,
            0.08D
        );
    }

    /**
     * Restores the velocity and gravity flag saved when the projectile was frozen. It does nothing
     * unless the freeze deadline is positive.
     */
    private static void clearChronoFrozenProjectile(Projectile projectile) {
        CompoundTag data = projectile.getPersistentData();
        if (data.getLong("misaza.chrono_projectile_freeze_until") <= 0L) {
            return;
        }

        projectile.setDeltaMovement(
            data.getDouble("misaza.chrono_projectile_freeze_dx"),
            data.getDouble("misaza.chrono_projectile_freeze_dy"),
            data.getDouble("misaza.chrono_projectile_freeze_dz")
        );
        projectile.setNoGravity(data.getBoolean("misaza.chrono_projectile_freeze_gravity"));
        projectile.hurtMarked = true;

        // Zeroing the deadline rather than removing it still makes the guard above skip later
        // calls. The saved position keys are dropped even though they are not read here.
        data.putLong("misaza.chrono_projectile_freeze_until", 0L);
        data.remove("misaza.chrono_projectile_freeze_x");
        data.remove("misaza.chrono_projectile_freeze_y");
        data.remove("misaza.chrono_projectile_freeze_z");
        data.remove("misaza.chrono_projectile_freeze_dx");
        data.remove("misaza.chrono_projectile_freeze_dy");
        data.remove("misaza.chrono_projectile_freeze_dz");
        data.remove("misaza.chrono_projectile_freeze_gravity");
    }

    /**
     * While the loop deadline is in the future, snaps the entity back to its stored anchor every
     * 40 ticks. For example, with until = now + 200, it teleports at now, +40, +80, +120 and +160,
     * which is five times.
     */
    private static void tickChronoLoop(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long until = data.getLong("misaza.chrono_loop_until");
        if (until <= 0L) {
            return;
        }

        long now = level.getGameTime();
        if (until <= now) {
            // Expiry resets the deadline to 0, so later ticks leave through the first guard.
            data.putLong("misaza.chrono_loop_until", 0L);
            return;
        }

        // A missing "next" value reads as 0, so the first teleport happens at once.
        if (data.getLong("misaza.chrono_loop_next") > now) {
            return;
        }

        data.putLong("misaza.chrono_loop_next", now + 40L);
        double x = data.getDouble("misaza.chrono_loop_x");
        double y = data.getDouble("misaza.chrono_loop_y");
        double z = data.getDouble("misaza.chrono_loop_z");
        living.teleportTo(x, y, z);
        living.setDeltaMovement(Vec3.ZERO);
        living.hurtMarked = true;
        level.sendParticles(ParticleTypes.PORTAL, x, y + living.getBbHeight() * 0.5D, z, 30, 0.4D, 0.5D, 0.4D, 0.05D);
    }

    /**
     * Cancels the hit and sidesteps 2 blocks to the right of the look direction while the trick
     * deadline is still ahead of game time.
     */
    private static boolean tryChronoTrick(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.chrono_trick_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        event.setCanceled(true);
        // Looking straight up or down makes this cross product near zero, and normalize then
        // returns zero, so the player does not move.
        Vec3 side = player.getLookAngle().cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize().scale(2.0D);
        player.teleportTo(player.getX() + side.x, player.getY(), player.getZ() + side.z);
        player.serverLevel().sendParticles(
            ParticleTypes.PORTAL,
            player.getX(),
            player.getY() + 1.0D,
            player.getZ(),
            35,
            0.4D,
            0.7D,
            0.4D,
            0.06D
        );
        return true;
    }

    private static void applyChronoDamageDrag(LivingIncomingDamageEvent event, ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.CHRONO) || event.getAmount() <= 0.0F) {
            return;
        }

        if (event.getSource().getEntity() instanceof LivingEntity attacker && attacker != player && attacker.isAlive()) {
            attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1, true, false));
            attacker.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 80, 0, true, false));
        }

        for (LivingEntity nearby : player.serverLevel().getEntitiesOfClass(
            LivingEntity.class,
            player.getBoundingBox().inflate(4.5D),
            entity -> entity != player && entity.isAlive() && entity instanceof Mob
        )) {
            nearby.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
        }

        // Limits the particle burst to every fifth tick of the player's life, so rapid hits do not
        // flood the client.
        if (player.tickCount % 5 == 0) {
            player.serverLevel().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 0.8D, player.getZ(), 12, 0.7D, 0.5D, 0.7D, 0.03D);
        }
    }

    /**
     * Cancels the hit and jumps the player 4 blocks directly away from the attacker, or backward
     * if there is no attacker.
     */
    private static boolean tryChronoForesight(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.chrono_foresight_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        event.setCanceled(true);
        Entity attacker = event.getSource().getEntity();
        Vec3 dodge;
        if (attacker != null) {
            dodge = player.position().subtract(attacker.position()).normalize().scale(4.0D);
        } else {
            dodge = player.getLookAngle().normalize().scale(-4.0D);
        }
        // Only the x and z of the unit vector are used. An attacker well above or below therefore
        // gives a shorter horizontal jump, and one at the same spot gives none.
        player.teleportTo(player.getX() + dodge.x, player.getY(), player.getZ() + dodge.z);
        // Math.max keeps any longer invulnerability already running.
        player.invulnerableTime = Math.max(player.invulnerableTime, 20);
        player.serverLevel().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.5D, 0.8D, 0.5D, 0.08D);
        return true;
    }

    /**
     * Saves a Celesto player from a hit at least equal to current health, only when it is not
     * night, at most once per 3600 ticks. The player is left at 1 health, and everything living
     * within 8 blocks is blinded for 120 ticks.
     */
    private static boolean tryCelestoSolarDefiance(LivingIncomingDamageEvent event, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        CompoundTag data = player.getPersistentData();
        long now = level.getGameTime();
        if (!MagicState.hasAffinity(player, MagicElement.CELESTO) || level.isNight() || data.getLong("misaza.celesto_solar_defiance_cooldown") > now
            || event.getAmount() < player.getHealth()) {
            return false;
        }

        event.setCanceled(true);
        data.putLong("misaza.celesto_solar_defiance_cooldown", now + 3600L);
        player.setHealth(1.0F);
        player.invulnerableTime = Math.max(player.invulnerableTime, 40);
        player.clearFire();
        level.sendParticles(ParticleTypes.FLASH, player.getX(), player.getY() + 1.0D, player.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(), 90, 1.8D, 1.1D, 1.8D, 0.12D);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 1.7F);

        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(8.0D), other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 120, 0));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        }

        player.displayClientMessage(Component.literal("Solar Defiance refuses your death.").withStyle(ChatFormatting.BLUE), true);
        return true;
    }

    /**
     * Mysto counterpart of the lethal-hit save. It works at any time of day, has its own 3600-tick
     * cooldown, raises health to at least 4, then picks one of five outcomes with equal chance.
     */
    private static boolean tryMystoWildMagicSave(LivingIncomingDamageEvent event, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        CompoundTag data = player.getPersistentData();
        long now = level.getGameTime();
        if (!MagicState.hasAffinity(player, MagicElement.MYSTO) || data.getLong("misaza.mysto_wild_save_cooldown") > now || event.getAmount() < player.getHealth()) {
            return false;
        }

        event.setCanceled(true);
        data.putLong("misaza.mysto_wild_save_cooldown", now + 3600L);
        player.invulnerableTime = Math.max(player.invulnerableTime, 50);
        player.setHealth(Math.max(player.getHealth(), 4.0F));
        level.sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 1.0D, player.getZ(), 80, 0.8D, 1.0D, 0.8D, 0.15D);
        level.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 0.8F, 1.5F);

        Entity attacker = event.getSource().getEntity();
        String text;
        switch (player.getRandom().nextInt(5)) {
            case 0 -> {
                // If no safe spot is found the player stays in place, but the message still shows.
                Vec3 safe = findMystoWildTeleport(player);
                if (safe != null) {
                    player.teleportTo(safe.x, safe.y, safe.z);
                    level.sendParticles(ParticleTypes.PORTAL, safe.x, safe.y + 1.0D, safe.z, 45, 0.45D, 0.7D, 0.45D, 0.08D);
                }
                text = "Wild Magic warps you away.";
            }
            case 1 -> {
                player.heal(10.0F);
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 2));
                text = "Wild Magic floods you with life.";
            }
            case 2 -> {
                // The same-level check keeps the coordinate swap within one dimension. Both
                // positions are read before either teleport, so the second move uses the original
                // spot.
                if (attacker instanceof LivingEntity living && living.level() == level) {
                    Vec3 playerPos = player.position();
                    Vec3 attackerPos = living.position();
                    player.teleportTo(attackerPos.x, attackerPos.y, attackerPos.z);
                    living.teleportTo(playerPos.x, playerPos.y, playerPos.z);
                    living.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0));
                } else {
                    player.heal(6.0F);
                }
                text = "Wild Magic swaps the scene.";
            }
            case 3 -> {
                // The decoy and the player's teleport both depend on the armor stand being
                // created. If creation returns null, nothing moves.
                Entity decoy = EntityType.ARMOR_STAND.create(level);
                if (decoy != null) {
                    decoy.setPos(player.getX(), player.getY(), player.getZ());
                    decoy.setCustomName(Component.literal("Wild Echo"));
                    decoy.setCustomNameVisible(true);
                    decoy.setGlowingTag(true);
                    decoy.setNoGravity(true);
                    level.addFreshEntity(decoy);
                    trackSummon(decoy, level, 160);
                    Vec3 safe = findMystoWildTeleport(player);
                    if (safe != null) {
                        player.teleportTo(safe.x, safe.y, safe.z);
                    }
                }
                text = "Wild Magic leaves a decoy behind.";
            }
            default -> {
                player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 200, 0));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1));
                text = "Wild Magic erases you from sight.";
            }
        }

        final String message = text;
        player.displayClientMessage(Component.literal(message).withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }

    /**
     * Tries 18 random points on a ring 4 to 13 blocks out, shifted -2 to +2 vertically. Returns
     * null if none has room to stand.
     */
    private static Vec3 findMystoWildTeleport(ServerPlayer player) {
        for (int attempt = 0; attempt < 18; attempt++) {
            double angle = player.getRandom().nextDouble() * Math.PI * 2.0D;
            double distance = 4.0D + player.getRandom().nextDouble() * 9.0D;
            double y = player.getRandom().nextInt(5) - 2;
            Vec3 candidate = player.position().add(Math.cos(angle) * distance, y, Math.sin(angle) * distance);
            Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), candidate);
            if (safe != null) {
                return safe;
            }
        }
        return null;
    }

    /**
     * One chance in three to dodge a hit with Chrono affinity. When no destination is found, it
     * returns false without cancelling, so the damage still lands.
     */
    private static boolean tryChronoAffinityDodge(LivingIncomingDamageEvent event, ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.CHRONO) || player.getRandom().nextInt(3) != 0) {
            return false;
        }

        Vec3 destination = isWaterDamage(event.getSource())
            ? findChronoWaterEscape(player)
            : findChronoDodgeDestination(player, event.getSource());
        if (destination == null) {
            return false;
        }

        event.setCanceled(true);
        // Fire is put out only for fire-type damage, so teleporting out does not leave the player
        // burning.
        if (isFireDamage(event.getSource())) {
            player.clearFire();
            player.setRemainingFireTicks(0);
        }

        player.teleportTo(destination.x, destination.y, destination.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.invulnerableTime = Math.max(player.invulnerableTime, 12);
        player.serverLevel().sendParticles(
            ParticleTypes.PORTAL,
            player.getX(),
            player.getY() + 1.0D,
            player.getZ(),
            25,
            0.35D,
            0.6D,
            0.35D,
            0.05D
        );
        player.displayClientMessage(
            Component.literal("Chronomancy slips you out of harm's way.").withStyle(ChatFormatting.DARK_AQUA),
            true
        );
        return true;
    }

    /**
     * Searches away from the attacker, or behind the player when the source has no other entity.
     * Distances of 3 to 5 are tried before 2 and 6 to 8. Each distance tries heights 0, +1, -1 and
     * +2, which is 28 candidates, before four sideways spots.
     */
    private static Vec3 findChronoDodgeDestination(ServerPlayer player, DamageSource source) {
        Entity attacker = source.getEntity();
        Vec3 direction;
        if (attacker != null && attacker != player) {
            direction = player.position().subtract(attacker.position());
        } else {
            direction = player.getLookAngle().scale(-1.0D);
        }

        Vec3 flat = new Vec3(direction.x, 0.0D, direction.z);
        // Falls back to -Z when the direction has almost no horizontal part, because normalizing a
        // zero vector gives no direction.
        if (flat.lengthSqr() < 0.01D) {
            flat = new Vec3(0.0D, 0.0D, -1.0D);
        }
        flat = flat.normalize();

        int[] distances = new int[]{3, 4, 5, 2, 6, 7, 8};
        int[] heights = new int[]{0, 1, -1, 2};
        for (int distance : distances) {
            for (int height : heights) {
                Vec3 candidate = player.position().add(flat.scale(distance)).add(0.0D, height, 0.0D);
                Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), candidate);
                if (safe != null) {
                    return safe;
                }
            }
        }

        // Perpendicular to flat in the horizontal plane, so +side and -side cover both flanks.
        Vec3 right = new Vec3(-flat.z, 0.0D, flat.x);
        for (int side : new int[]{2, -2, 3, -3}) {
            Vec3 candidate = player.position().add(right.scale(side));
            Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), candidate);
            if (safe != null) {
                return safe;
            }
        }

        return null;
    }

    private static Vec3 findChronoWaterEscape(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos origin = player.blockPosition();
        // Walks square rings outward to radius 6, visiting only each ring's edge because inner
        // cells were covered at smaller radii.
        for (int radius = 0; radius <= 6; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }

                    // Scans up to 16 blocks above the feet. The cap at max build height minus 2
                    // keeps the head block inside the world.
                    for (int y = origin.getY(); y <= Math.min(level.getMaxBuildHeight() - 2, origin.getY() + 16); y++) {
                        BlockPos pos = new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
                        // Wants a spot whose block below is water. The safety check rejects fluid
                        // at the spot, so only the first open cell above a water surface
                        // qualifies.
                        if (!level.getFluidState(pos.below()).is(FluidTags.WATER)) {
                            continue;
                        }

                        Vec3 safe = safeChronoTeleportCenter(level, Vec3.atBottomCenterOf(pos));
                        if (safe != null) {
                            return safe;
                        }
                    }
                }
            }
        }

        // The drown source carries no entity, so this fallback dodges backward from the look
        // direction.
        return findChronoDodgeDestination(player, player.damageSources().drown());
    }

    /**
     * Accepts the target block or up to two blocks above it, needing two clear cells for feet and
     * head. For example, target y 64.7 checks feet at 64, 65 and 66, and returns the bottom centre
     * of the first that fits.
     */
    private static Vec3 safeChronoTeleportCenter(ServerLevel level, Vec3 target) {
        BlockPos feet = BlockPos.containing(target.x, target.y, target.z);
        for (int yOffset = 0; yOffset <= 2; yOffset++) {
            BlockPos pos = feet.above(yOffset);
            if (isChronoTeleportClear(level, pos) && isChronoTeleportClear(level, pos.above())) {
                return new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
            }
        }
        return null;
    }

    private static boolean isChronoTeleportClear(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Any fluid, waterlogged blocks included, disqualifies a cell even if it could otherwise
        // be replaced.
        return state.getFluidState().isEmpty() && (state.isAir() || state.canBeReplaced());
    }

    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE)
            || source.is(DamageTypes.ON_FIRE)
            || source.is(DamageTypes.LAVA)
            || source.is(DamageTypes.HOT_FLOOR);
    }

    private static boolean isWaterDamage(DamageSource source) {
        return source.is(DamageTypes.DROWN);
    }

    /**
     * While a turned mob's timer runs, it drops its target only when that target is the former
     * owner. When the timer ends, both keys are removed together.
     */
    private static void tickTurnedUndead(ServerLevel level, LivingEntity living) {
        if (!(living instanceof Mob mob) || !mob.getPersistentData().hasUUID("misaza.necro_turned_from_owner")) {
            return;
        }

        CompoundTag data = mob.getPersistentData();
        if (data.getLong("misaza.necro_turned_until") <= level.getGameTime()) {
            data.remove("misaza.necro_turned_from_owner");
            data.remove("misaza.necro_turned_until");
            return;
        }

        LivingEntity target = mob.getTarget();
        if (target != null && target.getUUID().equals(data.getUUID("misaza.necro_turned_from_owner"))) {
            mob.setTarget(null);
        }
    }

    private static void tickAncientChronomancerSpawner(ServerLevel level, long gameTime) {
        // Runs in the Overworld at night, once every 60 ticks.
        if (level.dimension() != Level.OVERWORLD || !level.isNight() || gameTime % 60L != 0L) {
            return;
        }

        Set<BlockPos> processedMarkers = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }

            BlockPos marker = findTimeChamberMarkerNearPlayer(level, player.blockPosition());
            // Several players near one marker would otherwise each check it. The set makes each
            // marker get at most one spawn check per run.
            if (marker == null || !processedMarkers.add(marker)) {
                continue;
            }

            // No spawn happens while any living chronomancer is within 22 blocks of the marker.
            AABB nearbyArea = new AABB(marker).inflate(22.0D);
            boolean hasChronomancer = !level.getEntitiesOfClass(
                AncientChronomancer.class,
                nearbyArea,
                LivingEntity::isAlive
            ).isEmpty();
            if (hasChronomancer) {
                continue;
            }

            BlockPos spawnPos = findAncientChronomancerSpawnSpot(level, marker);
            if (spawnPos == null) {
                continue;
            }

            AncientChronomancer chronomancer = (AncientChronomancer) Misaza.ANCIENT_CHRONOMANCER.get().create(level);
            if (chronomancer == null) {
                continue;
            }

            chronomancer.moveTo(
                spawnPos.getX() + 0.5D,
                spawnPos.getY(),
                spawnPos.getZ() + 0.5D,
                level.random.nextFloat() * 360.0F,
                0.0F
            );
            level.addFreshEntity(chronomancer);
            level.sendParticles(
                ParticleTypes.PORTAL,
                chronomancer.getX(),
                chronomancer.getY() + 1.0D,
                chronomancer.getZ(),
                60,
                0.45D,
                0.8D,
                0.45D,
                0.08D
            );
            level.playSound(null, chronomancer.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }

    /**
     * The horizontal reach is radius, and the vertical reach is at least 10. For radius 5, that is
     * 11 × 11 × 21 = 2541 block reads.
     */
    public static boolean isNearFloatingTimeChamberMarker(ServerLevel level, BlockPos origin, int radius) {
        int verticalRadius = Math.max(radius, 10);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (level.getBlockState(pos).is((Block) Misaza.TIME_ANCHOR.get())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans a 97 × 97 × 97 cube, up to 912,673 block reads per player. Each column is read from
     * the top down, and the first match in scan order is returned.
     */
    private static BlockPos findTimeChamberMarkerNearPlayer(ServerLevel level, BlockPos origin) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -48; dx <= 48; dx++) {
            for (int dz = -48; dz <= 48; dz++) {
                for (int dy = 48; dy >= -48; dy--) {
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (level.getBlockState(pos).is((Block) Misaza.TIME_ANCHOR.get())) {
                        return pos.immutable();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Needs a solid-rendering, fluid-free floor with air at both feet and head.
     */
    private static boolean isAncientChronomancerSpawnSpot(ServerLevel level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        return below.isSolidRender(level, pos.below()) && below.getFluidState().isEmpty() && feet.isAir() && head.isAir();
    }

}
