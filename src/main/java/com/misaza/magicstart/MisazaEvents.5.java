package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All active spell state lives in these static lists and in per-entity persistent data. Each list
 * entry keeps its own ServerLevel, so one list serves every dimension.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * Casters and summons are held by UUID rather than by entity reference, so an entry never
     * keeps a player or mob object alive.
     */
    private static final List<EcoRockProjectile> ECO_ROCK_PROJECTILES = new ArrayList<>();
    private static final List<TimedSummon> TIMED_SUMMONS = new ArrayList<>();
    private static final List<AeroHurricane> AERO_HURRICANES = new ArrayList<>();
    private static final List<AeroLightningStrike> AERO_LIGHTNING_STRIKES = new ArrayList<>();
    private static final List<LumoCalmSong> LUMO_CALM_SONGS = new ArrayList<>();

    /**
     * A hurricane area around a fixed center. It is active until game time reaches endAt.
     */
    private static final class AeroHurricane {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final double radius;
        private final long endAt;

        private AeroHurricane(ServerLevel level, UUID casterId, Vec3 center, double radius, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
        }
    }

    /**
     * A strike scheduled for strikeAt, an absolute game time, at a fixed target point.
     */
    private static final class AeroLightningStrike {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 target;
        private final long strikeAt;
        private final float damage;
        private final double radius;

        private AeroLightningStrike(ServerLevel level, UUID casterId, Vec3 target, long strikeAt, float damage,
                double radius) {
            this.level = level;
            this.casterId = casterId;
            this.target = target;
            this.strikeAt = strikeAt;
            this.damage = damage;
            this.radius = radius;
        }
    }

    /**
     * nextPulseAt is the only mutable field. It is advanced as pulses fire, while endAt stays
     * fixed.
     */
    private static final class LumoCalmSong {
        private final ServerLevel level;
        private final UUID casterId;
        private final double radius;
        private final long endAt;
        private long nextPulseAt;

        private LumoCalmSong(ServerLevel level, UUID casterId, double radius, long endAt, long nextPulseAt) {
            this.level = level;
            this.casterId = casterId;
            this.radius = radius;
            this.endAt = endAt;
            this.nextPulseAt = nextPulseAt;
        }
    }

    /**
     * removeAt is absolute game time, not a remaining count.
     */
    private record TimedSummon(ServerLevel level, UUID entityId, long removeAt) {
    }

    public static void markEcoMinion(Mob mob, ServerPlayer owner) {
        // The owner UUID is written into the mob's persistent NBT so it can be matched against a
        // player later.
        mob.getPersistentData().putUUID("misaza.eco_minion_owner", owner.getUUID());
        // Without this the mob could despawn like a normal mob once players move away.
        mob.setPersistenceRequired();
    }

    public static void markNecroMinion(Mob mob, ServerPlayer owner) {
        mob.getPersistentData().putUUID("misaza.necro_minion_owner", owner.getUUID());
        mob.setPersistenceRequired();
    }

    /**
     * ticks is turned into an absolute deadline. For example, at game time 1000 with ticks 200,
     * removeAt is 1200.
     */
    public static void trackSummon(Entity entity, ServerLevel level, int ticks) {
        TIMED_SUMMONS.add(new TimedSummon(level, entity.getUUID(), level.getGameTime() + ticks));
    }

    public static void startEcoRockProjectile(ServerLevel level, ServerPlayer caster, Vec3 start, Vec3 direction,
            float damage, double aoeRadius, double hitRadius, double maxDistance, double stepDistance,
            double knockback, double verticalKnockback, int visualSize) {
        // A direction with length under 0.1 (squared length under 0.01) falls back to the caster's
        // look vector. Normalizing a near-zero vector would not give a usable heading.
        Vec3 normalizedDirection = direction.lengthSqr() < 0.01
                ? caster.getLookAngle().normalize()
                : direction.normalize();

        ECO_ROCK_PROJECTILES.add(new EcoRockProjectile(level, caster.getUUID(), start, normalizedDirection, damage,
                aoeRadius, hitRadius, maxDistance, stepDistance, knockback, verticalKnockback, visualSize));
    }

    public static boolean useTunnelSystem(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ServerLevel level = player.serverLevel();
        // A stored marker only counts in the dimension where it was set. In any other dimension
        // the cast falls through and places a new anchor, which overwrites the old one.
        boolean validMarker = data.getBoolean("misaza.eco_tunnel_set")
                && level.dimension().location().toString().equals(data.getString("misaza.eco_tunnel_dim"));

        if (validMarker) {
            double x = data.getDouble("misaza.eco_tunnel_x");
            double y = data.getDouble("misaza.eco_tunnel_y");
            double z = data.getDouble("misaza.eco_tunnel_z");
            player.teleportTo(x, y, z);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y + 0.8, z, 40, 0.5, 0.6, 0.5, 0.04);
            player.displayClientMessage(Component.literal("You travel through your tunnel system.")
                    .withStyle(ChatFormatting.GREEN), true);
            return true;
        }

        // The second cast teleports when a valid marker exists. Otherwise this cast tries to
        // create the marker.
        BlockPos marker = surfaceColumn(level, player.blockPosition());
        // The anchor needs solid footing below it and a replaceable space at the marker itself.
        if (!level.getBlockState(marker.below()).canBeReplaced() && level.getBlockState(marker).canBeReplaced()) {
            // 20 * 60 * 20 is 24000 ticks, which is 20 minutes at 20 ticks per second.
            placeTemporaryBlock(level, marker, Blocks.MOSS_BLOCK.defaultBlockState(), 20 * 60 * 20);
            data.putBoolean("misaza.eco_tunnel_set", true);
            // The saved point is the player's exact position, not the moss block, so a return
            // lands where the player stood.
            data.putDouble("misaza.eco_tunnel_x", player.getX());
            data.putDouble("misaza.eco_tunnel_y", player.getY());
            data.putDouble("misaza.eco_tunnel_z", player.getZ());
            data.putString("misaza.eco_tunnel_dim", level.dimension().location().toString());
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, marker.getX() + 0.5, marker.getY() + 1.0,
                    marker.getZ() + 0.5, 45, 0.5, 0.5, 0.5, 0.04);
            player.displayClientMessage(Component.literal("Tunnel anchor created. Recast to return here.")
                    .withStyle(ChatFormatting.GREEN), true);
            return true;
        }

        player.displayClientMessage(Component.literal("No valid ground found for a tunnel marker.")
                .withStyle(ChatFormatting.GRAY), true);
        return false;
    }

    /**
     * The spiral's length follows ticks. The resistance below is always 60 ticks.
     */
    public static void startRockSpiral(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.eco_rock_spiral_until",
                player.serverLevel().getGameTime() + ticks);
        // Amplifier 0 is Resistance I. The flags make it ambient and hide its particles.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, true, false));
    }

    public static void startBurrow(ServerPlayer player, int ticks) {
        ServerLevel level = player.serverLevel();
        BlockPos feet = player.blockPosition();
        // If none of the 9 blocks from the feet down to feet-8 can be broken, the block just below
        // the feet is used as ground.
        int groundY = feet.getY() - 1;
        for (int y = feet.getY(); y >= feet.getY() - 8; y--) {
            BlockPos test = new BlockPos(feet.getX(), y, feet.getZ());
            if (canBurrowBreak(level.getBlockState(test))) {
                groundY = y;
                break;
            }
        }

        // The blocks from two below ground up to one above it are cleared. That is four blocks, so
        // the player fits in the shaft.
        int targetY = groundY - 2;
        for (int y = targetY; y <= groundY + 1; y++) {
            burrowBreak(level, new BlockPos(feet.getX(), y, feet.getZ()));
        }

        // The player is centered in the column at the bottom of the cleared shaft.
        player.teleportTo(feet.getX() + 0.5, targetY, feet.getZ() + 0.5);
        player.getPersistentData().putLong("misaza.eco_burrow_until", level.getGameTime() + ticks);
        // The first downward and upward burrow steps both wait 8 ticks after the cast.
        player.getPersistentData().putLong("misaza.eco_burrow_next_down", level.getGameTime() + 8);
        player.getPersistentData().putLong("misaza.eco_burrow_next_up", level.getGameTime() + 8);
        // Amplifier 2 is Speed III, shown without particles.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 2, true, false));
        level.sendParticles(ParticleTypes.POOF, feet.getX() + 0.5, targetY + 0.3, feet.getZ() + 0.5,
                35, 0.35, 0.2, 0.35, 0.06);
    }

    public static void startAeroHurricane(ServerLevel level, ServerPlayer caster, Vec3 center, int durationTicks) {
        // The hurricane radius is fixed at 10 blocks, whatever the caller wants.
        AERO_HURRICANES.add(new AeroHurricane(level, caster.getUUID(), center, 10.0, level.getGameTime() + durationTicks));
    }

    public static void scheduleAeroLightningStrike(ServerLevel level, ServerPlayer caster, Vec3 target,
            int delayTicks, float damage, double radius) {
        AERO_LIGHTNING_STRIKES.add(new AeroLightningStrike(level, caster.getUUID(), target,
                level.getGameTime() + delayTicks, damage, radius));
        // The sparks mark the target when the strike is scheduled, not when it lands.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.x, target.y + 0.8, target.z, 12, 0.4, 0.5, 0.4, 0.04);
    }

    public static void startAeroDeflectingGale(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.aero_deflecting_gale_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startLumoCalmSong(ServerLevel level, ServerPlayer caster, int durationTicks, double radius) {
        LUMO_CALM_SONGS.add(new LumoCalmSong(level, caster.getUUID(), radius,
                level.getGameTime() + durationTicks, level.getGameTime()));
        level.playSound(null, caster.getX(), caster.getY() + caster.getBbHeight() * 0.5, caster.getZ(),
                Misaza.CALM_SONG.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public static void startFluoCounterspell(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_counterspell_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoWrongOne(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_wrong_one_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoDecayingTouch(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_decaying_touch_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoTransformationCurse(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_transformation_touch_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoLunarLink(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_lunar_link_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoGreedy(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.fluo_greedy_until", player.serverLevel().getGameTime() + durationTicks);
        // The flag is reset on every cast, so each cast allows a fresh use.
        data.putBoolean("misaza.fluo_greedy_used", false);
    }

    public static void startFluoReversedControls(ServerPlayer player, int durationTicks) {
        // The tag is set on the server, and the duration also goes to the client, which applies
        // the reversal locally.
        player.addTag("misaza.fluo_reversed_controls");
        player.getPersistentData().putLong("misaza.fluo_reversed_controls_until",
                player.serverLevel().getGameTime() + durationTicks);
        PacketDistributor.sendToPlayer(player, new ReverseControlsPayload(durationTicks));
    }

    public static void startFluoLiterature(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.fluo_literature_until", now + durationTicks);
        // next starts at now, so the first literature tick is due immediately.
        data.putLong("misaza.fluo_literature_next", now);
    }

    public static void startFluoUnbridledGenius(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        player.addTag("misaza.magic.unbridled_genius");
        data.putLong("misaza.fluo_unbridled_until", player.serverLevel().getGameTime() + durationTicks);
        data.putBoolean("misaza.fluo_unbridled_crashed", false);
    }

    /**
     * The start position is saved so movement can be measured against it when breakOnMove is true.
     */
    public static void startFluoImpostor(ServerPlayer player, LivingEntity target, int durationTicks, boolean breakOnMove) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.fluo_impostor_until", now + durationTicks);
        data.putDouble("misaza.fluo_impostor_start_x", player.getX());
        data.putDouble("misaza.fluo_impostor_start_y", player.getY());
        data.putDouble("misaza.fluo_impostor_start_z", player.getZ());
        data.putBoolean("misaza.fluo_impostor_break_on_move", breakOnMove);

        // The disguise travels in the custom name as pipe-separated fields. A player marker is
        // TM_IMPOSTOR|PLAYER|uuid|profile name, and a mob marker is TM_IMPOSTOR|MOB|entity type
        // id|display name.
        String marker;
        if (target instanceof ServerPlayer targetPlayer) {
            marker = "TM_IMPOSTOR|PLAYER|" + targetPlayer.getUUID() + "|" + targetPlayer.getGameProfile().getName();
        } else {
            marker = "TM_IMPOSTOR|MOB|"
                    + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()) + "|"
                    + target.getDisplayName().getString();
        }

        // The name tag must show for the marker to be visible, so invisibility is cleared first.
        player.setInvisible(false);
        player.setCustomName(Component.literal(marker));
        player.setCustomNameVisible(true);
    }

    /**
     * Kind and registry id are stored in NBT next to the name marker, so the form can be
     * identified without parsing the name.
     */
    private static void startFluoPlayerTransformation(ServerPlayer target, EntityType<?> type, int durationTicks) {
        CompoundTag data = target.getPersistentData();
        long until = target.serverLevel().getGameTime() + durationTicks;
        data.putLong("misaza.fluo_transformation_until", until);
        data.putString("misaza.fluo_transformation_kind", "MOB");
        data.putString("misaza.fluo_transformation_value", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());

        // The marker format is TM_TRANSFORM|MOB|entity type id|type description.
        String marker = "TM_TRANSFORM|MOB|"
                + BuiltInRegistries.ENTITY_TYPE.getKey(type) + "|"
                + type.getDescription().getString();
        target.setCustomName(Component.literal(marker));
        target.setCustomNameVisible(true);
        target.serverLevel().sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(),
                target.getY() + 1.0, target.getZ(), 50, 0.6, 0.9, 0.6, 0.10);
    }

    private static void startFluoPlayerBlockTransformation(ServerPlayer target, Block block, int durationTicks) {
        CompoundTag data = target.getPersistentData();
        long until = target.serverLevel().getGameTime() + durationTicks;
        data.putLong("misaza.fluo_transformation_until", until);
        data.putString("misaza.fluo_transformation_kind", "BLOCK");
        data.putString("misaza.fluo_transformation_value", BuiltInRegistries.BLOCK.getKey(block).toString());

        // This is the same format as the mob form, with BLOCK as the kind and a block registry id.
        String marker = "TM_TRANSFORM|BLOCK|"
                + BuiltInRegistries.BLOCK.getKey(block) + "|"
                + block.getName().getString();
        target.setCustomName(Component.literal(marker));
        target.setCustomNameVisible(true);
        // The slowness lasts exactly as long as the block form.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, durationTicks, 0, true, false));
        target.serverLevel().sendParticles(ParticleTypes.POOF, target.getX(), target.getY() + 0.6,
                target.getZ(), 35, 0.5, 0.7, 0.5, 0.06);
    }

    public static void startMystoMagnetization(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.mysto_magnet_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startMystoSubstitution(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.mysto_substitution_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startMystoFlight(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.mysto_flight_until",
                player.serverLevel().getGameTime() + ticks);
        // The slow-fall flag is cleared so each new flight can grant it again.
        player.getPersistentData().putBoolean("misaza.mysto_flight_slowfall_given", false);
        // Creative and spectator players already fly, so their abilities are left as they are.
        if (!player.isCreative() && !player.isSpectator()) {
            player.getAbilities().mayfly = true;
            player.getAbilities().flying = true;
            // This sends the changed flight flags to the client.
            player.onUpdateAbilities();
        }
    }

    public static void startMystoSize(ServerPlayer player, int ticks, double scale) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.mysto_size_until", player.serverLevel().getGameTime() + ticks);
        // The scale is saved alongside its deadline so it can be read back while the effect runs.
        data.putDouble("misaza.mysto_size_value", scale);
        setPlayerScale(player, scale);
    }

    public static void startNecroSoulSight(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.necro_soul_sight_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startNecroDeathBond(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.necro_death_bond_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startNecroGhostForm(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.necro_ghost_form_until", player.serverLevel().getGameTime() + ticks);
        // The current game mode id is saved before switching to spectator, so the earlier mode can
        // be restored.
        data.putInt("misaza.necro_ghost_previous_game_mode", player.gameMode.getGameModeForPlayer().getId());
        player.setGameMode(GameType.SPECTATOR);
    }

    public static void startNecroSoulForm(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.necro_soul_form_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startNecroSoulFreeze(LivingEntity target, int ticks) {
        CompoundTag data = target.getPersistentData();
        // The freeze position is recorded so the target can be held at that point. For mobs, AI is
        // also switched off.
        data.putLong("misaza.necro_soul_freeze_until", target.level().getGameTime() + ticks);
        data.putDouble("misaza.necro_soul_freeze_x", target.getX());
        data.putDouble("misaza.necro_soul_freeze_y", target.getY());
        data.putDouble("misaza.necro_soul_freeze_z", target.getZ());
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
    }

    public static void turnUndeadFrom(Mob mob, ServerPlayer owner, int ticks) {
        CompoundTag data = mob.getPersistentData();
        data.putUUID("misaza.necro_turned_from_owner", owner.getUUID());
        data.putLong("misaza.necro_turned_until", mob.level().getGameTime() + ticks);
        // The mob's current target is cleared at once, not only from the next AI decision.
        mob.setTarget(null);
    }

    public static void startChronoFreeze(LivingEntity target, int ticks) {
        CompoundTag data = target.getPersistentData();
        data.putLong("misaza.chrono_freeze_until", target.level().getGameTime() + ticks);
        data.putDouble("misaza.chrono_freeze_x", target.getX());
        data.putDouble("misaza.chrono_freeze_y", target.getY());
        data.putDouble("misaza.chrono_freeze_z", target.getZ());
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
    }

    /**
     * Everything needed to resume flight is saved before the projectile is stopped.
     */
    public static void startChronoFreezeProjectile(Projectile projectile, int ticks) {
        CompoundTag data = projectile.getPersistentData();
        // Motion is read before setDeltaMovement(Vec3.ZERO) below. Reading it afterward would save
        // zero.
        Vec3 motion = projectile.getDeltaMovement();
        data.putLong("misaza.chrono_projectile_freeze_until", projectile.level().getGameTime() + ticks);
        data.putDouble("misaza.chrono_projectile_freeze_x", projectile.getX());
        data.putDouble("misaza.chrono_projectile_freeze_y", projectile.getY());
        data.putDouble("misaza.chrono_projectile_freeze_z", projectile.getZ());
        data.putDouble("misaza.chrono_projectile_freeze_dx", motion.x);
        data.putDouble("misaza.chrono_projectile_freeze_dy", motion.y);
        data.putDouble("misaza.chrono_projectile_freeze_dz", motion.z);
        // This stores the original no-gravity flag, so gravity is only restored if the projectile
        // had it.
        data.putBoolean("misaza.chrono_projectile_freeze_gravity", projectile.isNoGravity());
        projectile.setNoGravity(true);
        projectile.setDeltaMovement(Vec3.ZERO);
        // Marking the projectile hurt forces its new zero velocity to be sent to clients.
        projectile.hurtMarked = true;
    }

    public static void startChronoLoop(LivingEntity target, int ticks) {
        CompoundTag data = target.getPersistentData();
        long now = target.level().getGameTime();
        data.putLong("misaza.chrono_loop_until", now + ticks);
        // The first loop step comes 40 ticks (2 seconds) after the cast.
        data.putLong("misaza.chrono_loop_next", now + 40L);
        // The loop's anchor is the position at cast time.
        data.putDouble("misaza.chrono_loop_x", target.getX());
        data.putDouble("misaza.chrono_loop_y", target.getY());
        data.putDouble("misaza.chrono_loop_z", target.getZ());
    }

    public static void startChronoTrick(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.chrono_trick_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startChronoForesight(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.chrono_foresight_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startChronoImpatient(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.chrono_impatient_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startChronoBeyondYears(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        // Start, end and next tick all derive from the same now. next equals start, so the first
        // step is due immediately.
        data.putLong("misaza.chrono_beyond_start", now);
        data.putLong("misaza.chrono_beyond_until", now + ticks);
        data.putLong("misaza.chrono_beyond_next", now);
    }

}
