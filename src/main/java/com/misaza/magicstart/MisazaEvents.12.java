package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Static spell state lives in the maps and records below; the tick helpers take one record and
 * apply one step of its effect.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * Keyed by player UUID. An entry ends once the player's level game time reaches endAt, and it
     * is removed on the first tick that sees this.
     */
    private static final Map<UUID, BurningAuraState> BURNING_AURAS = new HashMap<>();
    /**
     * Maps player UUID to the game tick at which the heated pickaxe stops smelting drops. An entry
     * counts as expired when its value is at or below the current tick.
     */
    private static final Map<UUID, Long> HEATED_PICKAXE_UNTIL = new HashMap<>();

    private static void triggerAeroLightningStrike(AeroLightningStrike strike) {
        // Creation can return null. The spark burst and area damage below still apply with no bolt
        // entity.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(strike.level);
        if (bolt != null) {
            bolt.moveTo(strike.target.x, strike.target.y, strike.target.z);
            strike.level.addFreshEntity(bolt);
        }
        strike.level.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                strike.target.x,
                strike.target.y + 0.5,
                strike.target.z,
                45,
                0.7,
                0.9,
                0.7,
                0.08
        );

        DamageSource damage = strike.level.damageSources().lightningBolt();
        // The box extends radius blocks sideways, 1 block below and 3 blocks above the target, so
        // entities standing on raised ground are still caught.
        AABB area = new AABB(
                strike.target.x - strike.radius,
                strike.target.y - 1.0,
                strike.target.z - strike.radius,
                strike.target.x + strike.radius,
                strike.target.y + 3.0,
                strike.target.z + strike.radius
        );
        for (LivingEntity entity : strike.level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(strike.casterId)) {
                continue;
            }
            ServerPlayer caster = strike.level.getServer().getPlayerList().getPlayer(strike.casterId);
            if (caster != null) {
                // Credits the damage to the caster so kills count as player kills. This is skipped
                // when the caster is offline.
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, strike.damage);
        }
    }

    private static void tickLumoCalmSong(LumoCalmSong song) {
        // The pulse only runs while the caster is a living ServerPlayer in the song's level.
        // Otherwise nothing is healed or drawn.
        if (!(song.level.getEntity(song.casterId) instanceof ServerPlayer caster) || !caster.isAlive()) {
            return;
        }

        Vec3 center = caster.position().add(0.0, caster.getBbHeight() * 0.5, 0.0);
        AABB area = caster.getBoundingBox().inflate(song.radius);
        // The box is only a coarse prefilter. The predicate trims it to a sphere of radius around
        // the caster, and the caster itself is included at distance 0.
        for (ServerPlayer player : song.level.getEntitiesOfClass(ServerPlayer.class, area,
                nearby -> nearby.isAlive() && nearby.distanceToSqr(caster) <= song.radius * song.radius)) {
            player.heal(2.0F);
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 60, 1, true, false));
        }

        // Ring of particles that weaves up and down around the caster.
        for (int i = 0; i < 24; i++) {
            // The ring sits at 45% of the song radius. sin(angle * 2) gives two crests per lap,
            // each 0.35 blocks high.
            double angle = Math.PI * 2.0 * i / 24.0;
            song.level.sendParticles(
                    ParticleTypes.END_ROD,
                    center.x + Math.cos(angle) * song.radius * 0.45,
                    center.y + Math.sin(angle * 2.0) * 0.35,
                    center.z + Math.sin(angle) * song.radius * 0.45,
                    1, 0.05, 0.05, 0.05, 0.01
            );
        }
    }

    /**
     * Advances the rock one step. It returns false once the rock has hit something and is
     * finished, and true to keep it alive. The old cobblestone is removed before the move so the
     * rock never collides with its own visual.
     */
    private static boolean tickEcoRockProjectile(EcoRockProjectile projectile) {
        clearEcoRockVisual(projectile);
        projectile.pos = projectile.pos.add(projectile.direction.scale(projectile.stepDistance));
        projectile.traveled += projectile.stepDistance;

        BlockPos blockPos = BlockPos.containing(projectile.pos);
        BlockState state = projectile.level.getBlockState(blockPos);
        // The rock stops at any block that is neither replaceable nor air, or once traveled
        // reaches maxDistance. In both cases it bursts at its current position.
        if (!(state.canBeReplaced() || state.isAir()) || projectile.traveled >= projectile.maxDistance) {
            impactEcoRockProjectile(projectile, projectile.pos);
            return false;
        }

        AABB hitBox = new AABB(
                projectile.pos.x - projectile.hitRadius,
                projectile.pos.y - projectile.hitRadius,
                projectile.pos.z - projectile.hitRadius,
                projectile.pos.x + projectile.hitRadius,
                projectile.pos.y + projectile.hitRadius,
                projectile.pos.z + projectile.hitRadius
        );
        for (LivingEntity entity : projectile.level.getEntitiesOfClass(LivingEntity.class, hitBox, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(projectile.casterId)) {
                continue;
            }

            // The first living non-caster in the hit box ends the flight. The burst is centred on
            // that entity, not on the rock.
            impactEcoRockProjectile(projectile, entity.getBoundingBox().getCenter());
            return false;
        }

        syncEcoRockVisual(projectile);
        projectile.level.sendParticles(
                ParticleTypes.POOF,
                projectile.pos.x,
                projectile.pos.y,
                projectile.pos.z,
                projectile.visualSize >= 2 ? 8 : 2,
                0.08,
                0.08,
                0.08,
                0.02
        );
        return true;
    }

    private static void impactEcoRockProjectile(EcoRockProjectile projectile, Vec3 impact) {
        // When the rock hit an entity in flight, lastBlocks is already empty here.
        clearEcoRockVisual(projectile);

        ServerPlayer caster = projectile.level.getServer().getPlayerList().getPlayer(projectile.casterId);
        // Falls back to plain magic damage when the caster is not online.
        DamageSource damage = caster == null ? projectile.level.damageSources().magic() : spellDamage(projectile.level, caster);
        AABB area = new AABB(
                impact.x - projectile.aoeRadius,
                impact.y - projectile.aoeRadius,
                impact.z - projectile.aoeRadius,
                impact.x + projectile.aoeRadius,
                impact.y + projectile.aoeRadius,
                impact.z + projectile.aoeRadius
        );

        Set<UUID> damaged = new HashSet<>();
        for (LivingEntity entity : projectile.level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            // The UUID set ensures each entity is hurt at most once per impact.
            if (entity.getUUID().equals(projectile.casterId) || !damaged.add(entity.getUUID())) {
                continue;
            }

            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, projectile.damage);

            Vec3 push = entity.getBoundingBox().getCenter().subtract(impact);
            // An entity hit directly has its centre on the impact point, so the offset is near
            // zero and would normalise to no push. The rock's flight direction is used instead.
            if (push.lengthSqr() < 0.01) {
                push = projectile.direction;
            }
            push = push.normalize();
            entity.push(push.x * projectile.knockback, projectile.verticalKnockback, push.z * projectile.knockback);
            // Marks the entity so the new velocity is sent to clients.
            entity.hurtMarked = true;
        }

        projectile.level.sendParticles(
                ParticleTypes.POOF,
                impact.x,
                impact.y,
                impact.z,
                projectile.visualSize >= 2 ? 60 : 18,
                projectile.aoeRadius * 0.35,
                projectile.aoeRadius * 0.25,
                projectile.aoeRadius * 0.35,
                0.08
        );
        projectile.level.playSound(null, BlockPos.containing(impact), SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    /**
     * Only replaceable cells become cobblestone, and only those cells are recorded. Existing solid
     * blocks are never overwritten.
     */
    private static void syncEcoRockVisual(EcoRockProjectile projectile) {
        BlockState cobble = Blocks.COBBLESTONE.defaultBlockState();
        for (BlockPos offset : ecoRockOffsets(projectile.visualSize)) {
            BlockPos pos = BlockPos.containing(projectile.pos).offset(offset);
            BlockState state = projectile.level.getBlockState(pos);
            if (state.canBeReplaced()) {
                projectile.level.setBlock(pos, cobble, Block.UPDATE_ALL);
                projectile.lastBlocks.add(pos.immutable());
            }
        }
    }

    private static void clearEcoRockVisual(EcoRockProjectile projectile) {
        for (BlockPos pos : projectile.lastBlocks) {
            // Only cells that still hold cobblestone are reset to air, so anything placed there in
            // the meantime stays.
            if (projectile.level.getBlockState(pos).is(Blocks.COBBLESTONE)) {
                projectile.level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        projectile.lastBlocks.clear();
    }

    /**
     * A size of 2 or more gives a 10-block plus shape two layers tall. A size of 1 gives 3 blocks,
     * and anything lower gives a single block.
     */
    private static List<BlockPos> ecoRockOffsets(int visualSize) {
        if (visualSize >= 2) {
            return List.of(
                    BlockPos.ZERO,
                    new BlockPos(1, 0, 0),
                    new BlockPos(-1, 0, 0),
                    new BlockPos(0, 0, 1),
                    new BlockPos(0, 0, -1),
                    new BlockPos(0, 1, 0),
                    new BlockPos(1, 1, 0),
                    new BlockPos(-1, 1, 0),
                    new BlockPos(0, 1, 1),
                    new BlockPos(0, 1, -1)
            );
        }

        return visualSize == 1
                ? List.of(BlockPos.ZERO, new BlockPos(1, 0, 0), new BlockPos(0, 0, 1))
                : List.of(BlockPos.ZERO);
    }

    /**
     * Returns false once step passes maxSteps, so steps run from the starting step through
     * maxSteps inclusive. The previous step's fluid is cleared first, including on that final
     * call.
     */
    private static boolean tickTsunami(TsunamiWave wave) {
        clearTsunamiWater(wave);
        if (wave.step > wave.maxSteps) {
            return false;
        }

        // The wall moves 3 blocks along direction per step, so step 4 is centred 12 blocks from
        // origin.
        Vec3 center = wave.origin.add(wave.direction.scale(wave.step * 3.0));
        // The wall's orientation comes from direction rotated 90 degrees in the horizontal plane.
        // Only its x and z matter for this.
        Vec3 perpendicular = new Vec3(-wave.direction.z, 0.0, wave.direction.x);
        wave.lastBlocks.clear();
        BlockState fluid = wave.lava ? Blocks.LAVA.defaultBlockState() : Blocks.WATER.defaultBlockState();

        // There are 15 columns across (-7 to 7) and 5 layers up, so 75 cells per step. Only
        // replaceable cells get fluid.
        for (int width = -7; width <= 7; width++) {
            for (int height = 0; height < 5; height++) {
                BlockPos pos = BlockPos.containing(center.add(perpendicular.scale(width)).add(0.0, height, 0.0));
                BlockState state = wave.level.getBlockState(pos);
                if (state.canBeReplaced()) {
                    wave.level.setBlock(pos, fluid, Block.UPDATE_ALL);
                    wave.lastBlocks.add(pos.immutable());
                }
                wave.level.sendParticles(
                        wave.lava ? ParticleTypes.FLAME : ParticleTypes.SPLASH,
                        pos.getX() + 0.5,
                        pos.getY() + 0.5,
                        pos.getZ() + 0.5,
                        2,
                        0.2,
                        0.2,
                        0.2,
                        0.08
                );
            }
        }

        // The damage box is 16 blocks wide around the wall centre, from 1 below to 6 above.
        AABB damageArea = new AABB(center.x - 8.0, center.y - 1.0, center.z - 8.0, center.x + 8.0, center.y + 6.0, center.z + 8.0);
        ServerPlayer caster = wave.level.getServer().getPlayerList().getPlayer(wave.casterId);
        DamageSource damage = wave.lava
                ? wave.level.damageSources().lava()
                : caster == null ? wave.level.damageSources().magic() : spellDamage(wave.level, caster);
        for (LivingEntity entity : wave.level.getEntitiesOfClass(LivingEntity.class, damageArea, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(wave.casterId)) {
                continue;
            }
            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            // Entities still inside the box take 6 damage on every step.
            entity.hurt(damage, 6.0F);
            if (wave.lava) {
                entity.setRemainingFireTicks(100);
            }
            entity.push(wave.direction.x * 0.6, 0.15, wave.direction.z * 0.6);
            entity.hurtMarked = true;
        }

        wave.step++;
        return true;
    }

    private static void clearTsunamiWater(TsunamiWave wave) {
        Block placed = wave.lava ? Blocks.LAVA : Blocks.WATER;
        for (BlockPos pos : wave.lastBlocks) {
            if (wave.level.getBlockState(pos).is(placed)) {
                wave.level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        wave.lastBlocks.clear();
    }

    private static void tickBurningRain(BurningRainArea rain) {
        ServerLevel level = rain.level;
        RandomSource random = level.getRandom();
        DamageSource damage = level.damageSources().onFire();
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(rain.casterId);

        // Three fire bolts fall per call. Picking dist uniformly in [0, radius) makes strikes
        // denser near the centre than at the rim.
        for (int b = 0; b < 3; b++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * rain.radius;
            double sx = rain.center.x + Math.cos(angle) * dist;
            double sz = rain.center.z + Math.sin(angle) * dist;
            // Bolts land on the highest non-replaceable block in the column, whatever the centre's
            // height.
            BlockPos impact = surfaceColumn(level, BlockPos.containing(sx, rain.center.y, sz));

            for (int dy = 0; dy < 6; dy++) {
                level.sendParticles(
                        ParticleTypes.FLAME,
                        impact.getX() + 0.5,
                        impact.getY() + 6.0 + dy,
                        impact.getZ() + 0.5,
                        1, 0.05, 0.0, 0.05, 0.02
                );
            }

            level.sendParticles(ParticleTypes.LAVA, impact.getX() + 0.5, impact.getY() + 0.4, impact.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.04);
            placeTemporaryBlock(level, impact, Blocks.FIRE.defaultBlockState(), 80);

            // The box spans 2 blocks either side of the block centre (0.5 - 2 = -1.5 and 0.5 + 2 =
            // 2.5), and from 0.5 below to 2.5 above the impact block.
            AABB hitArea = new AABB(impact.getX() - 1.5, impact.getY() - 0.5, impact.getZ() - 1.5,
                    impact.getX() + 2.5, impact.getY() + 2.5, impact.getZ() + 2.5);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, hitArea, LivingEntity::isAlive)) {
                if (entity.getUUID().equals(rain.casterId)) {
                    continue;
                }
                if (caster != null) entity.setLastHurtByPlayer(caster);
                entity.hurt(damage, 6.0F);
                entity.setRemainingFireTicks(100);
            }
        }
    }

    private static void tickFlameTornado(FlameTornado tornado, long gameTime) {
        ServerLevel level = tornado.level;
        double radius = tornado.radius;

        // Pi/20 per tick makes one full revolution every 40 ticks.
        double angleOffset = (gameTime % 40L) * 0.15707963267948966;
        for (int i = 0; i < 8; i++) {
            double base = Math.PI * 2.0 * i / 8.0 + angleOffset;
            for (int h = 0; h < 6; h++) {
                double height = h * 1.5;
                // Each of the 6 layers is 1.5 blocks higher and 10% narrower. The top layer at 7.5
                // blocks uses half the radius, and each layer twists 0.5 rad.
                double currentRadius = radius * (1.0 - h * 0.1);
                double px = tornado.origin.x + Math.cos(base + h * 0.5) * currentRadius;
                double py = tornado.origin.y + height;
                double pz = tornado.origin.z + Math.sin(base + h * 0.5) * currentRadius;
                level.sendParticles(ParticleTypes.FLAME, px, py, pz, 1, 0.08, 0.08, 0.08, 0.02);
                if (h % 2 == 0) {
                    level.sendParticles(ParticleTypes.LAVA, px, py, pz, 1, 0.1, 0.1, 0.1, 0.0);
                }
            }
        }

        // Pull and damage only apply every fourth tick. The spiral is drawn every call.
        if (gameTime % 4L == 0L) {
            AABB area = new AABB(
                    tornado.origin.x - radius - 2.0, tornado.origin.y - 1.0, tornado.origin.z - radius - 2.0,
                    tornado.origin.x + radius + 2.0, tornado.origin.y + 9.0, tornado.origin.z + radius + 2.0
            );
            DamageSource damage = level.damageSources().inFire();
            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(tornado.casterId);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
                if (entity.getUUID().equals(tornado.casterId)) {
                    continue;
                }
                double dx = tornado.origin.x - entity.getX();
                double dy = tornado.origin.y - entity.getY();
                double dz = tornado.origin.z - entity.getZ();
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Distance is measured in 3D, so the corners of the box are skipped. Near-zero
                // distances are skipped to avoid dividing by zero.
                if (distance > radius + 2.0 || distance < 0.001) continue;
                double pull = 0.35;
                // Pulls 0.35 toward the origin horizontally and 0.14 vertically, plus a constant
                // 0.12 lift.
                entity.setDeltaMovement(entity.getDeltaMovement().add(dx / distance * pull, dy / distance * pull * 0.4 + 0.12, dz / distance * pull));
                entity.hurtMarked = true;
                // Entities between radius and radius + 2 are pulled but not hurt.
                if (distance < radius) {
                    if (caster != null) entity.setLastHurtByPlayer(caster);
                    entity.hurt(damage, 4.0F);
                    entity.setRemainingFireTicks(80);
                }
            }
        }
    }

    private static void tickBurningAura(ServerPlayer player) {
        // Returns early so players without an aura cost only one map check.
        if (BURNING_AURAS.isEmpty()) {
            return;
        }
        BurningAuraState state = BURNING_AURAS.get(player.getUUID());
        if (state == null) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        if (now >= state.endAt) {
            BURNING_AURAS.remove(player.getUUID());
            return;
        }

        ServerLevel level = player.serverLevel();
        Vec3 center = player.position().add(0.0, 0.8, 0.0);

        if (now % 3L == 0L) {
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2.0 * i / 8.0 + now * 0.05;
                // Alternating spokes sit at 1.4 and 1.75 blocks. The ring turns 0.05 rad per tick
                // and is redrawn every third tick.
                double r = 1.4 + (i % 2) * 0.35;
                level.sendParticles(
                        ParticleTypes.FLAME,
                        center.x + Math.cos(angle) * r,
                        center.y + 0.2,
                        center.z + Math.sin(angle) * r,
                        1, 0.04, 0.04, 0.04, 0.01
                );
            }
        }

        AABB area = player.getBoundingBox().inflate(5.0);
        DamageSource damage = level.damageSources().onFire();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (entity == player) continue;
            // Tops fire up to 80 ticks on every tick, without shortening a longer burn.
            entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 80));
            if (now % 10L == 0L) {
                entity.setLastHurtByPlayer(player);
                entity.hurt(damage, 1.0F);
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
            }
        }
    }

    private static void convertHeatedPickaxeDrop(ServerLevel level, ItemEntity item) {
        if (HEATED_PICKAXE_UNTIL.isEmpty()) {
            return;
        }
        ItemStack stack = item.getItem();
        Item replacement;
        if (stack.is(Items.RAW_IRON)) {
            replacement = Items.IRON_INGOT;
        } else if (stack.is(Items.RAW_GOLD)) {
            replacement = Items.GOLD_INGOT;
        } else if (stack.is(Items.RAW_COPPER)) {
            replacement = Items.COPPER_INGOT;
        } else {
            return;
        }

        long now = level.getGameTime();
        // Expired entries are dropped while looking for a heated pickaxe holder near the drop.
        for (Iterator<Map.Entry<UUID, Long>> iterator = HEATED_PICKAXE_UNTIL.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<UUID, Long> entry = iterator.next();
            if (entry.getValue() <= now) {
                iterator.remove();
                continue;
            }

            // Only players in this item's level count.
            Player player = level.getPlayerByUUID(entry.getKey());
            // 64 is 8 blocks squared. The first qualifying holder converts the whole stack,
            // keeping its count.
            if (player != null && player.distanceToSqr(item) <= 64.0) {
                item.setItem(new ItemStack(replacement, stack.getCount()));
                level.sendParticles(ParticleTypes.FLAME, item.getX(), item.getY() + 0.3, item.getZ(), 6, 0.2, 0.2, 0.2, 0.02);
                return;
            }
        }
    }

    /**
     * Scans down from the top of the world, ignoring start's height, so roofs and tree canopies
     * count as the surface. If every block is replaceable, start is returned.
     */
    private static BlockPos surfaceColumn(ServerLevel level, BlockPos start) {
        int top = level.getMaxBuildHeight();
        for (int y = top - 1; y >= level.getMinBuildHeight(); y--) {
            BlockPos check = new BlockPos(start.getX(), y, start.getZ());
            if (!level.getBlockState(check).canBeReplaced()) {
                return check.above();
            }
        }
        return start;
    }

    private static BlockPos surfaceColumnNear(ServerLevel level, BlockPos start) {
        // Searches from 6 above to 10 below start for a solid block with a replaceable block above
        // it. If none is found, start is returned.
        for (int y = start.getY() + 6; y >= start.getY() - 10; y--) {
            BlockPos check = new BlockPos(start.getX(), y, start.getZ());
            if (!level.getBlockState(check).canBeReplaced() && level.getBlockState(check.above()).canBeReplaced()) {
                return check.above();
            }
        }
        return start;
    }

    private static final class AeroLightningStrike {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 target;
        private final long strikeAt;
        private final float damage;
        private final double radius;

        private AeroLightningStrike(ServerLevel level, UUID casterId, Vec3 target, long strikeAt, float damage, double radius) {
            this.level = level;
            this.casterId = casterId;
            this.target = target;
            this.strikeAt = strikeAt;
            this.damage = damage;
            this.radius = radius;
        }
    }

    private static final class LumoCalmSong {
        private final ServerLevel level;
        private final UUID casterId;
        private final double radius;
        private final long endAt;
        /**
         * Mutable so the next pulse time can be advanced after each pulse.
         */
        private long nextPulseAt;

        private LumoCalmSong(ServerLevel level, UUID casterId, double radius, long endAt, long nextPulseAt) {
            this.level = level;
            this.casterId = casterId;
            this.radius = radius;
            this.endAt = endAt;
            this.nextPulseAt = nextPulseAt;
        }
    }

    private static final class BurningAuraState {
        private final long endAt;

        private BurningAuraState(long endAt) {
            this.endAt = endAt;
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

    private static final class TsunamiWave {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final Vec3 direction;
        private final int maxSteps;
        private final boolean lava;
        /**
         * Holds the fluid cells placed by the latest step, so the next step or the final call can
         * remove them.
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
