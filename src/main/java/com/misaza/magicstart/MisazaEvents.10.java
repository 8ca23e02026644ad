package com.misaza.magicstart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * Shared across all levels. Lookups match a bubble's level by identity.
     */
    private static final List<ChronoBubble> CHRONO_BUBBLES = new ArrayList<>();

    private static BlockPos findAncientChronomancerSpawnSpot(ServerLevel level, BlockPos marker) {
        if (isAncientChronomancerSpawnSpot(level, marker.above())) {
            return marker.above();
        }
        // Searches square rings around the marker, walking only the perimeter because inner cells
        // were covered by smaller radii. Within a column, higher spots are tried first. The worst
        // case is 224 columns times 9 heights.
        for (int radius = 1; radius <= 7; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.abs(x) != radius && Math.abs(z) != radius) {
                        continue;
                    }
                    for (int y = 4; y >= -4; y--) {
                        BlockPos pos = marker.offset(x, y, z);
                        if (isAncientChronomancerSpawnSpot(level, pos)) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isChronoBubbleBlock(ServerLevel level, BlockPos pos) {
        for (ChronoBubble bubble : CHRONO_BUBBLES) {
            if (bubble.level == level && bubble.originals.containsKey(pos)) {
                return true;
            }
        }
        return false;
    }

    private static void tickChronoBubble(ChronoBubble bubble) {
        for (BlockPos pos : bubble.originals.keySet()) {
            // Re-places any bubble block that was broken or replaced. Flag 3 notifies neighbours
            // and sends the change to clients.
            if (!bubble.level.getBlockState(pos).is(Misaza.TIME_BUBBLE.get())) {
                bubble.level.setBlock(pos, Misaza.TIME_BUBBLE.get().defaultBlockState(), 3);
            }
        }

        // The scan box reaches 5 blocks past the radius, so entities just outside are still
        // tracked and can be stopped before they cross.
        AABB area = new AABB(bubble.center.x - bubble.radius - 5.0D, bubble.center.y - bubble.radius - 5.0D, bubble.center.z - bubble.radius - 5.0D,
                bubble.center.x + bubble.radius + 5.0D, bubble.center.y + bubble.radius + 5.0D, bubble.center.z + bubble.radius + 5.0D);
        Set<UUID> seen = new HashSet<>();
        for (Entity entity : bubble.level.getEntities((Entity) null, area, Entity::isAlive)) {
            seen.add(entity.getUUID());
            enforceChronoBubbleSide(bubble, entity);
        }

        // Tracked entities that left the scanned area are pulled back if they began inside
        Iterator<Map.Entry<UUID, ChronoBubbleEntityState>> iterator = bubble.entityStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ChronoBubbleEntityState> entry = iterator.next();
            if (seen.contains(entry.getKey())) {
                continue;
            }
            Entity entity = bubble.level.getEntity(entry.getKey());
            if (entity != null && entity.isAlive()) {
                if (entry.getValue().startedInside) {
                    returnEntityToBubble(entity, entry.getValue().lastSafe);
                }
                continue;
            }
            // Entries are dropped only once the entity is unloaded or dead. A live entity that is
            // still tracked and started outside keeps its entry while it is away.
            iterator.remove();
        }
    }

    private static void enforceChronoBubbleSide(ChronoBubble bubble, Entity entity) {
        // The caster is dropped from tracking every tick, so it can cross the shell freely.
        if (entity.getUUID().equals(bubble.casterId) && !(entity instanceof Projectile)) {
            bubble.entityStates.remove(entity.getUUID());
            return;
        }

        double dist = entity.position().distanceTo(bubble.center);
        // An entity counts as inside only when its feet are more than 0.8 blocks within the
        // radius. With radius 6 the cutoff is 5.2, so a body straddling the shell reads as
        // outside.
        boolean inside = dist < bubble.radius - 0.8D;
        ChronoBubbleEntityState state = bubble.entityStates.get(entity.getUUID());
        // Only a start outside is ever recorded here. An untracked entity found inside is
        // expelled, then gets recorded as outside on the next tick once it is past the edge.
        if (state == null) {
            if (inside) {
                // Untracked entities found inside are pushed just past the bubble's edge
                Vec3 outside = bubble.center.vectorTo(entity.position());
                // An entity at the exact center has no direction to push along, so it is sent out
                // along +X instead.
                if (outside.lengthSqr() < 0.01D) {
                    outside = new Vec3(1.0D, 0.0D, 0.0D);
                }
                // Lands 1.4 blocks past the radius, for example 7.4 from the center for radius 6.
                // That is clear of the 0.8 inside margin, so the next check sees it as outside.
                Vec3 target = bubble.center.add(outside.normalize().scale(bubble.radius + 1.4D));
                returnEntityToBubble(entity, target);
            } else {
                bubble.entityStates.put(entity.getUUID(), new ChronoBubbleEntityState(false, entity.position()));
            }
        } else if (state.startedInside == inside) {
            state.lastSafe = entity.position();
        } else if (entity instanceof Projectile) {
            entity.discard();
        } else {
            returnEntityToBubble(entity, state.lastSafe);
        }
    }

    private static void returnEntityToBubble(Entity entity, Vec3 target) {
        entity.teleportTo(target.x, target.y, target.z);
        entity.setDeltaMovement(Vec3.ZERO);
        // Flags the entity so its new position and zeroed velocity reach the client, instead of
        // client prediction carrying it on.
        entity.hurtMarked = true;
        if (entity instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal("The time bubble rejects your escape.").withStyle(ChatFormatting.DARK_AQUA), true);
        }
    }

    private static void restoreChronoBubble(ChronoBubble bubble) {
        for (Map.Entry<BlockPos, BlockState> entry : bubble.originals.entrySet()) {
            // Only positions still holding a bubble block are restored. Anything placed there
            // since then is left alone.
            if (bubble.level.getBlockState(entry.getKey()).is(Misaza.TIME_BUBBLE.get())) {
                bubble.level.setBlock(entry.getKey(), entry.getValue(), 3);
            }
        }
    }

    private static CompoundTag chronoAnchors(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Creating the sub-tag on first use means later writes to the returned compound are kept
        // in the player's persistent data.
        if (!data.contains("misaza.chrono_anchors")) {
            data.put("misaza.chrono_anchors", new CompoundTag());
        }
        return data.getCompound("misaza.chrono_anchors");
    }

    private static boolean isChronoAnchorValid(ServerPlayer player, CompoundTag anchor) {
        // A missing or unknown dimension id gives null, so the anchor counts as invalid.
        ServerLevel level = levelFromDimensionString(player, anchor.getString("dim"));
        if (level == null) {
            return false;
        }
        BlockPos pos = new BlockPos(anchor.getInt("block_x"), anchor.getInt("block_y"), anchor.getInt("block_z"));
        // The anchor stays valid only while a time anchor block still stands at the saved
        // position.
        return level.getBlockState(pos).is(Misaza.TIME_ANCHOR.get());
    }

    private static ServerLevel levelFromDimensionString(ServerPlayer player, String key) {
        for (ServerLevel level : player.server.getAllLevels()) {
            // Matches the full id, for example "minecraft:the_nether".
            if (level.dimension().location().toString().equals(key)) {
                return level;
            }
        }
        return null;
    }

    public static boolean teleportToLastDeath(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Checks the flag rather than the coordinates, since unset doubles read as 0 and would
        // look like a real position.
        if (!data.getBoolean("misaza.necro_last_death_set")) {
            player.displayClientMessage(Component.literal("Death Step has no death to return to.").withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        ServerLevel destination = null;
        for (ServerLevel level : player.server.getAllLevels()) {
            if (level.dimension().location().toString().equals(data.getString("misaza.necro_last_death_dim"))) {
                destination = level;
                break;
            }
        }
        if (destination == null) {
            player.displayClientMessage(Component.literal("That death is beyond reach.").withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        Vec3 target = new Vec3(data.getDouble("misaza.necro_last_death_x"), data.getDouble("misaza.necro_last_death_y"), data.getDouble("misaza.necro_last_death_z"));
        // Arrives with zero velocity and keeps the player's current facing.
        player.changeDimension(new DimensionTransition(destination, target, Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
        destination.sendParticles(ParticleTypes.SOUL, target.x, target.y + 0.8D, target.z, 50, 0.6D, 0.8D, 0.6D, 0.06D);
        return true;
    }

    private static void rememberLastDeathPosition(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.putBoolean("misaza.necro_last_death_set", true);
        data.putString("misaza.necro_last_death_dim", player.serverLevel().dimension().location().toString());
        data.putDouble("misaza.necro_last_death_x", player.getX());
        data.putDouble("misaza.necro_last_death_y", player.getY());
        data.putDouble("misaza.necro_last_death_z", player.getZ());
    }

    private static boolean tryMystoSubstitution(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // A timestamp of 0, or any past tick, means the charge is not armed.
        if (data.getLong("misaza.mysto_substitution_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        // One-shot: the charge is cleared before the damage is cancelled.
        data.putLong("misaza.mysto_substitution_until", 0L);
        event.setCanceled(true);

        Vec3 look = player.getLookAngle().normalize();
        // Only the horizontal part of the look is used. Looking 60 degrees up or down moves the
        // player 2.5 blocks instead of 5.
        double dx = -look.x * 5.0D;
        double dz = -look.z * 5.0D;
        player.teleportTo(player.getX() + dx, player.getY(), player.getZ() + dz);
        // Taking the max never shortens immunity that is already longer.
        player.invulnerableTime = Math.max(player.invulnerableTime, 20);
        player.serverLevel().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.5D, 0.8D, 0.5D, 0.08D);
        return true;
    }

    private static void applyNecroDeathBond(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.necro_death_bond_until") <= player.serverLevel().getGameTime()) {
            return;
        }

        // Ignores damage with no living causing entity, self-damage and already dead attackers.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == player || !attacker.isAlive()) {
            return;
        }

        // Credits the player for a kill caused by the reflected damage.
        attacker.setLastHurtByPlayer(player);
        // The bond is not consumed by a hit. A 10-damage hit deals 7 back and heals 3. A 2-damage
        // hit deals the floor of 2 and heals 0.7.
        attacker.hurt(player.serverLevel().damageSources().magic(), Math.max(2.0F, event.getAmount() * 0.7F));
        player.heal(Math.min(3.0F, event.getAmount() * 0.35F));
        player.serverLevel().sendParticles(ParticleTypes.SOUL, attacker.getX(), attacker.getY() + 1.0D, attacker.getZ(), 18, 0.4D, 0.6D, 0.4D, 0.04D);
    }

    private static void setPlayerScale(ServerPlayer player, double scale) {
        AttributeInstance instance = player.getAttribute(Attributes.SCALE);
        if (instance == null) return;

        // Writes within 0.01 of the current base are skipped, so repeated calls leave the
        // attribute alone.
        if (Math.abs(instance.getBaseValue() - scale) > 0.01D) {
            instance.setBaseValue(scale);
        }
    }

    private static String randomLiteratureMessage(ServerPlayer player) {
        String[] messages = new String[]{
                "Your story was edited before you arrived.",
                "The margins know what you buried.",
                "Every sentence ends without you.",
                "Your name is misspelled in every prophecy.",
                "The page turns because it is tired of you.",
                "A better ending refused your signature."
        };
        return messages[player.getRandom().nextInt(messages.length)];
    }

    private static boolean tryFluoNaturalDamageImmunity(LivingIncomingDamageEvent event, ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.FLUO)) {
            return false;
        }

        long now = player.serverLevel().getGameTime();
        // An active shadow dash cancels every kind of damage, not only fire or water.
        if (player.getPersistentData().getLong("misaza.fluo_shadow_dash_until") > now) {
            event.setCanceled(true);
            player.invulnerableTime = Math.max(player.invulnerableTime, 8);
            return true;
        }

        // With the affinity, fire and water damage are always cancelled, with no window or charge.
        if (!isFireDamage(event.getSource()) && !isWaterDamage(event.getSource())) {
            return false;
        }

        event.setCanceled(true);
        if (isFireDamage(event.getSource())) {
            player.clearFire();
            player.setRemainingFireTicks(0);
        }
        return true;
    }

    private static boolean tryFluoCounterspell(LivingIncomingDamageEvent event, ServerPlayer player) {
        if (player.getPersistentData().getLong("misaza.fluo_counterspell_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        Entity attacker = event.getSource().getEntity();
        // Reflection needs a projectile as the direct hitter and some other entity as the cause.
        // If reflection fails, the hit goes through.
        if (event.getSource().getDirectEntity() instanceof Projectile projectile && attacker != null && attacker != player) {
            if (reflectCounterspellProjectile(player, projectile)) {
                event.setCanceled(true);
                return true;
            }
        }
        return false;
    }

    private static boolean reflectCounterspellProjectile(ServerPlayer player, Projectile projectile) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_counterspell_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        Entity owner = projectile.getOwner();
        // A projectile with no owner has nothing to aim back at.
        if (owner == null || owner == player) {
            return false;
        }

        // Aims from the player's mid-height to the owner's mid-height.
        Vec3 direction = owner.position().add(0.0D, owner.getBbHeight() * 0.5D, 0.0D)
                .subtract(player.position().add(0.0D, player.getBbHeight() * 0.5D, 0.0D))
                .normalize();
        // The player becomes the owner, so the reflected hit counts as the player's.
        projectile.setOwner(player);
        // The reflected speed is at least 1.2 blocks per tick.
        projectile.setDeltaMovement(direction.scale(Math.max(1.2D, projectile.getDeltaMovement().length())));
        // Placed one block out along the new heading, so it starts clear of the player.
        projectile.setPos(player.getX() + direction.x, player.getEyeY() - 0.15D, player.getZ() + direction.z);
        projectile.hasImpulse = true;
        if (owner instanceof LivingEntity livingOwner) {
            // Amplifier 1 is Weakness II, here for 100 ticks (5 s).
            livingOwner.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1));
        }
        data.putLong("misaza.fluo_counterspell_until", 0L);
        player.serverLevel().sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 40, 0.6D, 0.6D, 0.6D, 0.08D);
        return true;
    }

    private static boolean tryFluoWrongOne(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_wrong_one_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        Entity source = event.getSource().getEntity();
        // Falls back to the direct entity when the cause is not living or is the player.
        if (!(source instanceof LivingEntity) || source == player) {
            source = event.getSource().getDirectEntity();
        }
        if (!(source instanceof LivingEntity attacker) || source == player) {
            return false;
        }

        // Takes the attacker's full look, pitch included. An attacker looking straight down puts
        // the player on its own spot.
        Vec3 behind = attacker.position().subtract(attacker.getLookAngle().normalize().scale(2.0D));
        // Keeps the attacker's height, not the offset's.
        player.teleportTo(behind.x, attacker.getY(), behind.z);
        player.lookAt(EntityAnchorArgument.Anchor.EYES, attacker.getEyePosition());
        // This window is not cleared, so every hit during it is dodged.
        event.setCanceled(true);
        player.invulnerableTime = Math.max(player.invulnerableTime, 10);
        player.serverLevel().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.4D, 0.7D, 0.4D, 0.1D);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 1.2F);
        return true;
    }

    private static boolean tryFluoGreedy(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Fires only for a hit at least as large as current health, comparing the raw incoming
        // amount.
        if (event.getAmount() < player.getHealth()) {
            return false;
        }
        // Works once per window by the used flag, which is never reset here.
        if (data.getLong("misaza.fluo_greedy_until") <= player.serverLevel().getGameTime() || data.getBoolean("misaza.fluo_greedy_used")) {
            return false;
        }
        // Skipped while keepInventory is on.
        if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return false;
        }

        data.putBoolean("misaza.fluo_greedy_used", true);
        event.setCanceled(true);
        // Heals to the larger of half max health and 6. A 20 max gives 10, and an 8 max gives 6.
        player.setHealth(Math.max(player.getMaxHealth() * 0.5F, 6.0F));
        player.invulnerableTime = Math.max(player.invulnerableTime, 40);
        player.clearFire();
        // Amplifier 2 is Resistance III, for 60 ticks (3 s).
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 2));
        player.displayClientMessage(Component.literal("Greed clutches your inventory from death.").withStyle(ChatFormatting.DARK_GRAY), true);
        return true;
    }

    private static boolean tryCelestoStorage(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (event.getAmount() < player.getHealth()) {
            return false;
        }
        // Same rules as greedy, with its own window and used flag.
        if (data.getLong("misaza.celesto_storage_until") <= player.serverLevel().getGameTime() || data.getBoolean("misaza.celesto_storage_used")) {
            return false;
        }
        if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return false;
        }

        data.putBoolean("misaza.celesto_storage_used", true);
        event.setCanceled(true);
        player.setHealth(Math.max(player.getMaxHealth() * 0.5F, 6.0F));
        player.invulnerableTime = Math.max(player.invulnerableTime, 40);
        player.clearFire();
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 2));
        player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.5D, 0.7D, 0.5D, 0.08D);
        player.displayClientMessage(Component.literal("The stars preserve your inventory from death.").withStyle(ChatFormatting.BLUE), true);
        return true;
    }

    private static void applyDecayingTouch(ServerPlayer player, Entity target) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_decaying_touch_until") <= player.serverLevel().getGameTime()) {
            return;
        }
        // A non-living target leaves the charge armed.
        if (!(target instanceof LivingEntity living)) {
            return;
        }
        living.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 1));
        living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
        data.putLong("misaza.fluo_decaying_touch_until", 0L);
    }

    private static boolean tryFluoTransformationTouch(ServerPlayer caster, Entity target) {
        CompoundTag data = caster.getPersistentData();
        if (data.getLong("misaza.fluo_transformation_touch_until") <= caster.serverLevel().getGameTime()) {
            return false;
        }
        if (!(target instanceof LivingEntity living)) {
            return false;
        }
        if (target == caster) {
            return false;
        }

        // The charge is used up before the outcome is chosen.
        data.putLong("misaza.fluo_transformation_touch_until", 0L);
        // 12 in 100 rolls give a block, the rest give a mob. Each lasts 20 * 60 = 1200 ticks (one
        // minute).
        boolean block = caster.getRandom().nextInt(100) < 12;
        if (living instanceof ServerPlayer targetPlayer) {
            if (block) {
                Block transformed = randomTransformationBlock(caster.serverLevel());
                startFluoPlayerBlockTransformation(targetPlayer, transformed, 20 * 60);
                targetPlayer.displayClientMessage(Component.literal("Your body collapses into " + transformed.getName().getString() + ".").withStyle(ChatFormatting.DARK_GRAY), true);
            } else {
                EntityType<?> transformed = randomTransformationMob(caster.serverLevel());
                startFluoPlayerTransformation(targetPlayer, transformed, 20 * 60);
                targetPlayer.displayClientMessage(Component.literal("Your body twists into " + transformed.getDescription().getString() + ".").withStyle(ChatFormatting.DARK_GRAY), true);
            }
        } else if (block) {
            transformMobIntoBlock(caster.serverLevel(), living, randomTransformationBlock(caster.serverLevel()), 20 * 60);
        } else {
            transformMobIntoMob(caster.serverLevel(), living, randomTransformationMob(caster.serverLevel()), 20 * 60);
        }
        caster.serverLevel().sendParticles(ParticleTypes.REVERSE_PORTAL, living.getX(), living.getY() + 0.8D, living.getZ(), 60, 0.7D, 0.8D, 0.7D, 0.12D);
        caster.serverLevel().playSound(null, living.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 0.9F, 0.75F);
        return true;
    }

    private static void applyFluoTransformationAttack(ServerPlayer player, Entity target, LivingIncomingDamageEvent event) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_transformation_until") <= player.serverLevel().getGameTime()) {
            return;
        }
        // Applies only while a mob-kind transformation is active. Ids not listed leave the damage
        // unchanged.
        if (!"MOB".equals(data.getString("misaza.fluo_transformation_kind")) || !(target instanceof LivingEntity living)) {
            return;
        }

        String value = data.getString("misaza.fluo_transformation_value");
        if (value.equals("minecraft:zombie") || value.equals("minecraft:husk") || value.equals("minecraft:drowned")) {
            event.setAmount(event.getAmount() + 2.0F);
        } else if (value.equals("minecraft:skeleton") || value.equals("minecraft:stray")) {
            event.setAmount(event.getAmount() + 2.0F);
        } else if (value.equals("minecraft:spider") || value.equals("minecraft:cave_spider")) {
            event.setAmount(event.getAmount() + 1.5F);
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
        } else if (value.equals("minecraft:blaze")) {
            event.setAmount(event.getAmount() + 2.0F);
            // Sets fire to at least 80 ticks and never shortens a longer burn.
            living.setRemainingFireTicks(Math.max(living.getRemainingFireTicks(), 80));
        } else if (value.equals("minecraft:witch")) {
            // The witch form adds no damage, only 5 s of Poison and Weakness.
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
        } else if (value.equals("minecraft:enderman")) {
            event.setAmount(event.getAmount() + 3.0F);
        } else if (value.equals("minecraft:wolf") || value.equals("minecraft:fox")) {
            event.setAmount(event.getAmount() + 2.0F);
        }
    }

    private static final class ChronoBubble {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        /**
         * Keys are the bubble's block footprint, and each value is the state that position held
         * before conversion.
         */
        private final Map<BlockPos, BlockState> originals;
        private final Map<UUID, ChronoBubbleEntityState> entityStates;
        private final long endAt;

        private ChronoBubble(ServerLevel level, UUID casterId, Vec3 center, int radius, Map<BlockPos, BlockState> originals, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.entityStates = new HashMap<>();
            this.originals = originals;
            this.endAt = endAt;
        }
    }

    /**
     * startedInside is fixed per entity. lastSafe follows it each tick while it stays on its
     * starting side.
     */
    private static final class ChronoBubbleEntityState {
        private final boolean startedInside;
        private Vec3 lastSafe;

        private ChronoBubbleEntityState(boolean startedInside, Vec3 lastSafe) {
            this.startedInside = startedInside;
            this.lastSafe = lastSafe;
        }
    }
}
