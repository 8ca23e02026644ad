package com.misaza.magicstart;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * Rewind samples per player UUID, kept in memory only and not in persistent data.
     */
    private static final Map<UUID, ArrayDeque<ChronoRewindPoint>> CHRONO_REWIND_HISTORY = new HashMap<>();

    /**
     * One sampled pose. The dimension is kept as a string so a rewind never crosses dimensions.
     */
    private static final class ChronoRewindPoint {
        private final String dimension;
        private final Vec3 position;
        private final float yRot;
        private final float xRot;
        private final long gameTime;

        private ChronoRewindPoint(String dimension, Vec3 position, float yRot, float xRot, long gameTime) {
            this.dimension = dimension;
            this.position = position;
            this.yRot = yRot;
            this.xRot = xRot;
            this.gameTime = gameTime;
        }
    }

    private static void tickNecromancy(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();
        ServerLevel level = player.serverLevel();

        // Runs once a second. Glowing lasts 45 ticks, longer than the 20-tick interval, so the
        // outline stays on between passes.
        if (data.getLong("misaza.necro_soul_sight_until") > now && player.tickCount % 20 == 0) {
            AABB area = player.getBoundingBox().inflate(18.0);
            int seen = 0;
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, candidate -> candidate != player && candidate.isAlive())) {
                entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 45, 0, true, false));
                seen++;
            }
            if (seen > 0) {
                player.displayClientMessage(Component.literal("Soul Sight reveals " + seen + " nearby souls.").withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }

        if (data.getLong("misaza.necro_ghost_form_until") > now) {
            // Rounds up to whole seconds: 21 ticks left gives (21 + 19) / 20 = 2 s, and 20 ticks
            // gives 1 s.
            long remaining = Math.max(0L, (data.getLong("misaza.necro_ghost_form_until") - now + 19L) / 20L);
            player.displayClientMessage(Component.literal("Ghost Form: " + remaining + "s").withStyle(ChatFormatting.DARK_PURPLE), true);
            // Spectator is forced again every tick while the form lasts, so a mode change from
            // elsewhere is undone.
            if (player.gameMode.getGameModeForPlayer() != GameType.SPECTATOR) {
                player.setGameMode(GameType.SPECTATOR);
            }
            if (player.tickCount % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 0.9, player.getZ(), 8, 0.35, 0.55, 0.35, 0.02);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 0.9, player.getZ(), 2, 0.2, 0.35, 0.2, 0.01);
            }
        } else if (data.getLong("misaza.necro_ghost_form_until") > 0L) {
            // Zeroing the key makes the restore run once. Only a player still in spectator is
            // switched back to the stored mode.
            data.putLong("misaza.necro_ghost_form_until", 0L);
            if (player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
                player.setGameMode(GameType.byId(data.getInt("misaza.necro_ghost_previous_game_mode")));
            }
        }

        if (data.getLong("misaza.necro_soul_form_until") > now) {
            // Effects of 40 ticks are renewed every tick, so they can last up to 2 seconds after
            // Soul Form ends.
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 1, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, true, false));
            if (player.tickCount % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 0.9, player.getZ(), 2, 0.25, 0.4, 0.25, 0.01);
            }
        }
    }

    private static void tickChronomancy(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        tickChronoRewind(player, data);
        if (data.getLong("misaza.chrono_impatient_until") > player.serverLevel().getGameTime()) {
            // Five extra cooldown ticks for each game tick while Impatient lasts.
            for (int i = 0; i < 5; i++) {
                player.getCooldowns().tick();
            }
            if (player.tickCount % 10 == 0) {
                player.displayClientMessage(Component.literal("Impatient hastens your spell cooldowns.").withStyle(ChatFormatting.DARK_AQUA), true);
            }
        }

        long beyondUntil = data.getLong("misaza.chrono_beyond_until");
        long now = player.serverLevel().getGameTime();
        if (beyondUntil > now && data.getLong("misaza.chrono_beyond_next") <= now) {
            long elapsed = now - data.getLong("misaza.chrono_beyond_start");
            long step;
            // The time jump grows in three stages, for example elapsed 0 gives 30, 39 gives 69, 40
            // gives 120, 100 gives 400 and 150 gives 800. It is applied at most every 2 ticks.
            if (elapsed < 40L) {
                step = 30L + elapsed;
            } else if (elapsed < 100L) {
                step = 120L + (elapsed - 40L) * 4L;
            } else {
                step = 400L + (elapsed - 100L) * 8L;
            }

            // Day time belongs to the whole level, so every player in this dimension sees the
            // skip.
            player.serverLevel().setDayTime(player.serverLevel().getDayTime() + Math.max(20L, step));
            data.putLong("misaza.chrono_beyond_next", now + 2L);

            if (player.tickCount % 10 == 0) {
                player.serverLevel().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0, player.getZ(), 15, 0.8, 0.9, 0.8, 0.08);
                for (ServerPlayer other : player.serverLevel().getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(14.0), candidate -> candidate != player && candidate.isAlive())) {
                    other.addEffect(new MobEffectInstance(MobEffects.HUNGER, 40, 2, true, false));
                    other.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
                }
            }
        } else if (beyondUntil > 0L && beyondUntil <= now) {
            // Zeroing the keys once after expiry stops this branch from running again.
            data.putLong("misaza.chrono_beyond_until", 0L);
            data.putLong("misaza.chrono_beyond_next", 0L);
        }
    }

    private static void tickChronoRewind(ServerPlayer player, CompoundTag data) {
        long now = player.serverLevel().getGameTime();
        // Without the affinity the history is dropped, but the sneak state is still recorded.
        // Regaining the affinity while sneaking is then not taken as a fresh press.
        if (!MagicState.hasAffinity(player, MagicElement.CHRONO)) {
            data.putBoolean("misaza.chrono_rewind_shift_down", player.isShiftKeyDown());
            CHRONO_REWIND_HISTORY.remove(player.getUUID());
            return;
        }

        ArrayDeque<ChronoRewindPoint> history = CHRONO_REWIND_HISTORY.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        if (player.tickCount % 5 == 0) {
            history.addLast(new ChronoRewindPoint(player.serverLevel().dimension().location().toString(), player.position(), player.getYRot(), player.getXRot(), now));
            // Sampling every 5 ticks and dropping points older than 160 ticks keeps about 33
            // points per player.
            while (!history.isEmpty() && now - history.peekFirst().gameTime > 160L) {
                history.removeFirst();
            }
        }

        // A double tap of sneak within 8 ticks triggers the rewind.
        boolean shifted = player.isShiftKeyDown();
        boolean wasShifted = data.getBoolean("misaza.chrono_rewind_shift_down");
        if (shifted && !wasShifted) {
            long lastShift = data.getLong("misaza.chrono_rewind_last_shift");
            // Each new press either triggers the rewind, if it lands within 8 ticks of the
            // previous press and the cooldown has passed, or becomes the new first press. A failed
            // attempt keeps this press as the new first press, so one more quick tap retries. A
            // success zeroes it, so a third tap cannot chain a second rewind.
            if (now - lastShift <= 8L && data.getLong("misaza.chrono_rewind_cooldown") <= now) {
                if (tryChronoRewind(player, history, now)) {
                    data.putLong("misaza.chrono_rewind_cooldown", now + 280L);
                    data.putLong("misaza.chrono_rewind_last_shift", 0L);
                } else {
                    data.putLong("misaza.chrono_rewind_last_shift", now);
                }
            } else {
                data.putLong("misaza.chrono_rewind_last_shift", now);
            }
        }
        data.putBoolean("misaza.chrono_rewind_shift_down", shifted);
    }

    private static boolean tryChronoRewind(ServerPlayer player, ArrayDeque<ChronoRewindPoint> history, long now) {
        ChronoRewindPoint selected = null;
        for (ChronoRewindPoint point : history) {
            // The deque runs oldest first, so this takes the oldest point from the current
            // dimension that is at least 140 ticks old. Since pruning keeps at most 160 ticks, the
            // rewind goes back 140 to 160 ticks (7 to 8 seconds).
            if (now - point.gameTime >= 140L && player.serverLevel().dimension().location().toString().equals(point.dimension)) {
                selected = point;
                break;
            }
        }
        if (selected == null) {
            player.displayClientMessage(Component.literal("The past is still too close to rewind.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }

        Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), selected.position);
        if (safe == null) {
            player.displayClientMessage(Component.literal("Your old position is blocked.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }

        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 0.8, player.getZ(), 45, 0.6, 0.7, 0.6, 0.08);
        player.teleportTo(safe.x, safe.y, safe.z);
        player.setYRot(selected.yRot);
        player.setXRot(selected.xRot);
        player.setDeltaMovement(Vec3.ZERO);
        // Marks the entity so the new zero velocity is sent to the client.
        player.hurtMarked = true;
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 140, 1, true, true));
        player.getFoodData().eat(1, 8.0F);
        level.sendParticles(ParticleTypes.ENCHANT, safe.x, safe.y + 0.8, safe.z, 60, 0.6, 0.7, 0.6, 0.09);
        // Played after the teleport, so it sounds at the new spot.
        level.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 0.8F, 1.45F);
        return true;
    }

    private static void tickCelestomancy(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        // Pull runs every other tick, and only at night.
        if (MagicState.hasAffinity(player, MagicElement.CELESTO) && player.serverLevel().isNight() && player.tickCount % 2 == 0) {
            tickCelestoCosmicPull(player);
        }
        if (data.getLong("misaza.celesto_storage_until") > now && player.tickCount % 20 == 0) {
            // With keepInventory on there is nothing to guard, so buffs are given instead of the
            // status line.
            if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 40, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 40, 1, true, false));
            } else {
                // Floored at 1 so the bar never shows 0s while the effect still runs.
                long secondsLeft = Math.max(1L, (data.getLong("misaza.celesto_storage_until") - now + 19L) / 20L);
                String state = data.getBoolean("misaza.celesto_storage_used") ? "spent" : "guarding your inventory";
                player.displayClientMessage(Component.literal("Storage: " + secondsLeft + "s, " + state).withStyle(ChatFormatting.BLUE), true);
            }
        }

        long meteorUntil = data.getLong("misaza.celesto_human_meteor_until");
        if (meteorUntil > 0L) {
            // The meteor ran out without landing, so it is disarmed and Slow Falling softens the
            // fall.
            if (meteorUntil <= now) {
                data.putLong("misaza.celesto_human_meteor_until", 0L);
                data.putBoolean("misaza.celesto_human_meteor_armed", false);
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false));
            } else {
                ServerLevel level = player.serverLevel();
                level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.6, player.getZ(), 6, 0.25, 0.45, 0.25, 0.03);
                level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.6, player.getZ(), 3, 0.18, 0.35, 0.18, 0.02);
                // Impact needs more than 12 ticks since launch, so being on the ground at launch
                // does not set it off.
                if (data.getBoolean("misaza.celesto_human_meteor_armed")
                        && now - data.getLong("misaza.celesto_human_meteor_start") > 12L
                        && player.onGround()) {
                    // Both keys are cleared before any damage is dealt, so the impact happens only
                    // once.
                    data.putLong("misaza.celesto_human_meteor_until", 0L);
                    data.putBoolean("misaza.celesto_human_meteor_armed", false);
                    Vec3 center = player.position();
                    level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.3, center.z, 2, 0.2, 0.1, 0.2, 0.0);
                    level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0F, 0.8F);
                    for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(7.0), candidate -> candidate != player && candidate.isAlive())) {
                        double distance = Math.max(1.0, entity.distanceTo(player));
                        // Damage is 18 - 1.7 * distance, with distance floored at 1 and damage at
                        // 6. For example 1 block gives 16.3, 5 blocks give 9.5, and from about 7.1
                        // blocks it is 6.
                        hurtWithSpell(entity, player, (float) Math.max(6.0, 18.0 - distance * 1.7));
                        entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 100));
                        Vec3 push = entity.position().subtract(center).normalize().scale(1.2);
                        entity.setDeltaMovement(entity.getDeltaMovement().add(push.x, 0.45, push.z));
                        entity.hurtMarked = true;
                    }
                    createHumanMeteorCrater(level, player, player.blockPosition());
                    for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-2, -1, -2), player.blockPosition().offset(2, 1, 2))) {
                        // About one in four of the 75 positions in the 5x3x5 box, and only
                        // replaceable ones, get fire for 6 seconds.
                        if (player.getRandom().nextInt(4) == 0 && level.getBlockState(pos).canBeReplaced()) {
                            placeTemporaryBlock(level, pos, Blocks.FIRE.defaultBlockState(), 20 * 6);
                        }
                    }
                }
            }
        }
    }

    private static void tickCelestoCosmicPull(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 target = player.position().add(0.0, 0.8, 0.0);
        AABB area = player.getBoundingBox().inflate(12.0);
        // Items still under pickup delay are left alone, so items just thrown are not pulled
        // straight back.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area, entity -> entity.isAlive() && !entity.hasPickUpDelay())) {
            pullEntityToward(item, target, 0.085);
        }
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, area, Entity::isAlive)) {
            pullEntityToward(orb, target, 0.11);
        }
        if (player.tickCount % 12 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.8, player.getZ(), 4, 0.7, 0.6, 0.7, 0.01);
        }
    }

    private static void pullEntityToward(Entity entity, Vec3 target, double strength) {
        Vec3 offset = target.subtract(entity.position());
        double distance = offset.length();
        // No pull inside 0.25 blocks or beyond 12. The force runs from twice the strength near the
        // target to one times at 12 blocks. For example 0.085 at 6 blocks gives 0.1275.
        if (distance < 0.25 || distance > 12.0) {
            return;
        }
        Vec3 pull = offset.normalize().scale(strength + Math.max(0.0, 1.0 - distance / 12.0) * strength);
        // Damping old motion by 0.72 each pass stops items from orbiting the player.
        entity.setDeltaMovement(entity.getDeltaMovement().scale(0.72).add(pull));
        entity.hurtMarked = true;
    }

    private static void tickNecroSoulFreeze(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long until = data.getLong("misaza.necro_soul_freeze_until");
        if (until > 0L) {
            if (until <= level.getGameTime()) {
                clearNecroSoulFreeze(living);
            } else {
                double x = data.getDouble("misaza.necro_soul_freeze_x");
                double y = data.getDouble("misaza.necro_soul_freeze_y");
                double z = data.getDouble("misaza.necro_soul_freeze_z");
                // The entity is put back at the stored spot every tick. The 10-tick slowness is
                // renewed each tick, so it fades soon after the freeze ends.
                living.setDeltaMovement(Vec3.ZERO);
                living.hurtMarked = true;
                living.teleportTo(x, y, z);
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 255, true, false));
                living.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 10, 5, true, false));
                if (living.tickCount % 8 == 0) {
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + living.getBbHeight() * 0.5, z, 5, 0.25, 0.35, 0.25, 0.01);
                }
            }
        }
    }

    private static void clearNecroSoulFreeze(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        if (data.getLong("misaza.necro_soul_freeze_until") > 0L) {
            data.putLong("misaza.necro_soul_freeze_until", 0L);
            data.remove("misaza.necro_soul_freeze_x");
            data.remove("misaza.necro_soul_freeze_y");
            data.remove("misaza.necro_soul_freeze_z");
            // Mobs get their AI back when the freeze ends.
            if (living instanceof Mob mob) {
                mob.setNoAi(false);
            }
        }
    }

    private static void tickChronoFreeze(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long until = data.getLong("misaza.chrono_freeze_until");
        if (until > 0L) {
            if (until <= level.getGameTime()) {
                clearChronoFreeze(living);
            } else {
                double x = data.getDouble("misaza.chrono_freeze_x");
                double y = data.getDouble("misaza.chrono_freeze_y");
                double z = data.getDouble("misaza.chrono_freeze_z");
                living.setDeltaMovement(Vec3.ZERO);
                living.hurtMarked = true;
                living.teleportTo(x, y, z);
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 255, true, false));
                if (living.tickCount % 8 == 0) {
                    level.sendParticles(ParticleTypes.ENCHANT, x, y + living.getBbHeight() * 0.5, z, 5, 0.3, 0.4, 0.3, 0.02);
                }
            }
        }
    }

    private static void clearChronoFreeze(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        if (data.getLong("misaza.chrono_freeze_until") > 0L) {
            data.putLong("misaza.chrono_freeze_until", 0L);
            data.remove("misaza.chrono_freeze_x");
            data.remove("misaza.chrono_freeze_y");
            data.remove("misaza.chrono_freeze_z");
            if (living instanceof Mob mob) {
                mob.setNoAi(false);
            }
        }
    }

    private static void tickChronoFrozenProjectile(ServerLevel level, Projectile projectile) {
        CompoundTag data = projectile.getPersistentData();
        long until = data.getLong("misaza.chrono_projectile_freeze_until");
        if (until > 0L) {
            if (until <= level.getGameTime()) {
                clearChronoFrozenProjectile(projectile);
            } else {
                double x = data.getDouble("misaza.chrono_projectile_freeze_x");
                double y = data.getDouble("misaza.chrono_projectile_freeze_y");
                double z = data.getDouble("misaza.chrono_projectile_freeze_z");
                // Gravity is turned off again every tick so the projectile hangs in place.
                projectile.setNoGravity(true);
                projectile.setDeltaMovement(Vec3.ZERO);
                projectile.teleportTo(x, y, z);
                projectile.hurtMarked = true;
                if (projectile.tickCount % 8 == 0) {
                    level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 3, 0.12, 0.12, 0.12, 0.01);
                }
            }
        }
    }

    private static void tickAeromancyProjectileDeflection(ServerLevel level, Projectile projectile) {
        // A frozen projectile is never deflected, so the freeze wins over Aero.
        if (projectile.getPersistentData().getLong("misaza.chrono_projectile_freeze_until") > level.getGameTime()) {
            return;
        }
        Vec3 motion = projectile.getDeltaMovement();
        // Projectiles slower than 0.05 blocks per tick are ignored.
        if (motion.lengthSqr() < 0.0025) {
            return;
        }

        ServerPlayer closest = null;
        double closestDistance = Double.MAX_VALUE;
        AABB area = projectile.getBoundingBox().inflate(8.0);
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area, candidate -> candidate.isAlive()
                && !candidate.isSpectator()
                && (MagicState.hasAffinity(candidate, MagicElement.AERO)
                || candidate.getPersistentData().getLong("misaza.aero_deflecting_gale_until") > level.getGameTime()))) {
            // A player never bends their own projectiles.
            if (projectile.getOwner() == player) {
                continue;
            }
            // Squared distance is enough to compare. The square root is taken only for the
            // strength.
            double distance = projectile.distanceToSqr(player);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = player;
            }
        }
        if (closest == null) {
            return;
        }

        Vec3 away = projectile.position().subtract(closest.getEyePosition());
        // A projectile at the eye position has no direction to push along, so a random sideways
        // push with a small lift is used.
        if (away.lengthSqr() < 0.01) {
            away = new Vec3(level.random.nextDouble() - 0.5, 0.1, level.random.nextDouble() - 0.5);
        }

        double originalSpeed = Math.max(0.15, motion.length());
        boolean gale = closest.getPersistentData().getLong("misaza.aero_deflecting_gale_until") > level.getGameTime();
        // Push strength falls with distance. At 4 blocks a gale gives 0.168 and the affinity alone
        // gives 0.064. The floors of 0.08 and 0.035 apply past about 8.9 and 6.1 blocks.
        double strength = gale
                ? Math.max(0.08, 0.24 - Math.sqrt(closestDistance) * 0.018)
                : Math.max(0.035, 0.12 - Math.sqrt(closestDistance) * 0.014);
        // The push is added and the result scaled back to the old speed, so only the heading
        // changes. The only speed change is that slow projectiles are raised to 0.15.
        Vec3 curved = motion.add(away.normalize().scale(strength)).normalize().scale(originalSpeed);
        projectile.setDeltaMovement(curved);
        projectile.hurtMarked = true;
        if (projectile.tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.CLOUD, projectile.getX(), projectile.getY(), projectile.getZ(), 2, 0.08, 0.08, 0.08, 0.01);
        }
    }

}
