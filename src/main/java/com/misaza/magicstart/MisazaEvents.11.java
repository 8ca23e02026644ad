package com.misaza.magicstart;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * Shared across all levels. Each record carries its own level.
     */
    private static final List<FluoMobTransformation> FLUO_MOB_TRANSFORMATIONS = new ArrayList<>();
    private static final List<FluoBlockTransformation> FLUO_BLOCK_TRANSFORMATIONS = new ArrayList<>();

    /**
     * A timed rain area. Times are game ticks, and nextDamageAt is the only mutable field. The
     * caster is held by UUID and looked up while online.
     */
    private static final class DeathRainArea {
        private final ServerLevel level;
        private final java.util.UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private DeathRainArea(ServerLevel level, java.util.UUID casterId, Vec3 center, int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    private static final class EcoThornField {
        private final ServerLevel level;
        private final java.util.UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private EcoThornField(ServerLevel level, java.util.UUID casterId, Vec3 center, int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    /**
     * Grows outward one ring at a time. The ring field is advanced by tickEcoBloomBurst.
     */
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

    private static final class AeroHurricane {
        private final ServerLevel level;
        private final java.util.UUID casterId;
        private final Vec3 center;
        private final double radius;
        private final long endAt;

        private AeroHurricane(ServerLevel level, java.util.UUID casterId, Vec3 center, double radius, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
        }
    }

    /**
     * A mob turned into another mob. transformedId is the replacement, and an empty originalName
     * means no custom name.
     */
    private static final class FluoMobTransformation {
        private final ServerLevel level;
        private final UUID transformedId;
        private final EntityType<?> originalType;
        private final String originalName;
        private final long restoreAt;

        private FluoMobTransformation(ServerLevel level, UUID transformedId, EntityType<?> originalType, String originalName, long restoreAt) {
            this.level = level;
            this.transformedId = transformedId;
            this.originalType = originalType;
            this.originalName = originalName;
            this.restoreAt = restoreAt;
        }
    }

    /**
     * A mob turned into a block. The block is checked on restore, and originalState is what the
     * position held before.
     */
    private static final class FluoBlockTransformation {
        private final ServerLevel level;
        private final BlockPos pos;
        private final Block block;
        private final BlockState originalState;
        private final EntityType<?> originalType;
        private final String originalName;
        private final long restoreAt;

        private FluoBlockTransformation(
            ServerLevel level,
            BlockPos pos,
            Block block,
            BlockState originalState,
            EntityType<?> originalType,
            String originalName,
            long restoreAt
        ) {
            this.level = level;
            this.pos = pos;
            this.block = block;
            this.originalState = originalState;
            this.originalType = originalType;
            this.originalName = originalName;
            this.restoreAt = restoreAt;
        }
    }

    private static EntityType<?> randomTransformationMob(ServerLevel level) {
        return FLUO_TRANSFORMATION_MOBS[level.random.nextInt(FLUO_TRANSFORMATION_MOBS.length)];
    }

    private static Block randomTransformationBlock(ServerLevel level) {
        return FLUO_TRANSFORMATION_BLOCKS[level.random.nextInt(FLUO_TRANSFORMATION_BLOCKS.length)];
    }

    private static void transformMobIntoMob(ServerLevel level, LivingEntity original, EntityType<?> newType, int ticks) {
        Entity created = newType.create(level);
        // If the new type cannot be created as a living entity, nothing changes and the original
        // mob stays in the world.
        if (!(created instanceof LivingEntity newMob)) {
            return;
        }

        Vec3 pos = original.position();
        created.moveTo(pos.x, pos.y, pos.z, original.getYRot(), original.getXRot());
        if (newMob instanceof Mob replacementMob && original instanceof Mob originalMob) {
            replacementMob.setTarget(originalMob.getTarget());
        }

        level.addFreshEntity(created);
        // The record tracks the replacement's UUID, not the original's. An empty name means the
        // original had no custom name.
        FLUO_MOB_TRANSFORMATIONS.add(new FluoMobTransformation(
            level,
            created.getUUID(),
            original.getType(),
            original.hasCustomName() ? original.getCustomName().getString() : "",
            level.getGameTime() + ticks
        ));
        original.discard();
    }

    private static void transformMobIntoBlock(ServerLevel level, LivingEntity original, Block block, int ticks) {
        // Climb up from the mob's position until a replaceable block is found.
        BlockPos pos = original.blockPosition();
        // Climbs at most to one below the build limit. If every block up to there is solid, the
        // check below falls back to a mob transformation.
        while (pos.getY() < level.getMaxBuildHeight() - 1 && !level.getBlockState(pos).canBeReplaced()) {
            pos = pos.above();
        }

        if (!level.getBlockState(pos).canBeReplaced()) {
            transformMobIntoMob(level, original, randomTransformationMob(level), ticks);
            return;
        }

        // The state is captured before it is overwritten so it can be put back on restore. Flag 3
        // updates neighbours and sends the change to clients.
        BlockState originalState = level.getBlockState(pos);
        level.setBlock(pos, block.defaultBlockState(), 3);
        FLUO_BLOCK_TRANSFORMATIONS.add(new FluoBlockTransformation(
            level,
            pos.immutable(),
            block,
            originalState,
            original.getType(),
            original.hasCustomName() ? original.getCustomName().getString() : "",
            level.getGameTime() + ticks
        ));
        original.discard();
    }

    private static void restoreFluoMobTransformation(FluoMobTransformation transformation) {
        Entity transformed = transformation.level.getEntity(transformation.transformedId);
        // If the replacement is gone or dead, nothing is restored and the original mob is lost.
        if (transformed == null || !transformed.isAlive()) {
            return;
        }

        Vec3 pos = transformed.position();
        // The replacement is removed before the original type is created. If creation fails,
        // neither mob remains.
        transformed.discard();

        Entity restored = transformation.originalType.create(transformation.level);
        if (!(restored instanceof LivingEntity restoredMob)) {
            return;
        }

        // Rotation is reset to 0 rather than the replacement's facing.
        restoredMob.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        if (!transformation.originalName.isEmpty()) {
            restoredMob.setCustomName(Component.literal(transformation.originalName));
        }

        transformation.level.addFreshEntity(restoredMob);
        transformation.level.sendParticles(ParticleTypes.POOF, pos.x, pos.y + 0.8, pos.z, 30, 0.5, 0.6, 0.5, 0.06);
    }

    private static void restoreFluoBlockTransformation(FluoBlockTransformation transformation) {
        BlockState current = transformation.level.getBlockState(transformation.pos);
        // Restores only while the placed block is still there. If it was broken or replaced,
        // neither the old block nor the mob comes back.
        if (!current.is(transformation.block)) {
            return;
        }

        transformation.level.setBlock(transformation.pos, transformation.originalState, 3);
        Entity restored = transformation.originalType.create(transformation.level);
        if (restored instanceof LivingEntity restoredMob) {
            // The restored mob stands centred on the block it was turned into.
            restoredMob.moveTo(transformation.pos.getX() + 0.5, transformation.pos.getY(), transformation.pos.getZ() + 0.5, 0.0F, 0.0F);
            if (!transformation.originalName.isEmpty()) {
                restoredMob.setCustomName(Component.literal(transformation.originalName));
            }
            transformation.level.addFreshEntity(restoredMob);
        }
        transformation.level.sendParticles(
            ParticleTypes.POOF,
            transformation.pos.getX() + 0.5,
            transformation.pos.getY() + 0.6,
            transformation.pos.getZ() + 0.5,
            28,
            0.45,
            0.55,
            0.45,
            0.06
        );
    }

    private static boolean isFluoTransformationBuildBlocked(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // A missing key reads as 0, so a player with no active transformation is never blocked.
        // The time is exclusive: at exactly the stored tick it has already expired.
        if (data.getLong("misaza.fluo_transformation_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        // While a transformation is active, building is blocked for every form except the MOB kind
        // whose value is the enderman type.
        return !"MOB".equals(data.getString("misaza.fluo_transformation_kind"))
            || !data.getString("misaza.fluo_transformation_value").equals("minecraft:enderman");
    }

    private static boolean tryRockSpiralReflect(LivingIncomingDamageEvent event, ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        if (player.getPersistentData().getLong("misaza.eco_rock_spiral_until") <= now) {
            return false;
        }
        Entity attacker = event.getSource().getEntity();
        // Only living attackers other than the player are reflected. Environmental and self damage
        // pass through.
        if (!(attacker instanceof LivingEntity living) || attacker == player) {
            return false;
        }

        event.setCanceled(true);
        living.setLastHurtByPlayer(player);
        // Cancels the hit and returns 75% of it as magic damage, with a floor of 4. A 10 damage
        // hit returns 7.5, and a 2 damage hit returns 4.
        living.hurt(player.serverLevel().damageSources().magic(), Math.max(4.0F, event.getAmount() * 0.75F));
        Vec3 push = living.position().subtract(player.position());
        // When the attacker is within 0.1 blocks, the offset is too short to normalize, so the
        // push follows the player's look direction instead.
        if (push.lengthSqr() < 0.01) {
            push = player.getLookAngle();
        }
        push = push.normalize();
        living.push(push.x * 0.9, 0.35, push.z * 0.9);
        // Marks the velocity change so it reaches the client.
        living.hurtMarked = true;
        player.serverLevel().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0, player.getZ(), 24, 0.8, 0.6, 0.8, 0.08);
        return true;
    }

    private static boolean tryEcoRebirth(LivingIncomingDamageEvent event, ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        // Rebirth triggers only on a hit at least as large as current health, and only once the
        // cooldown time has passed. A missing cooldown key reads as 0, so it counts as ready.
        if (event.getAmount() < player.getHealth() || player.getPersistentData().getLong("misaza.eco_rebirth_cooldown_until") > now) {
            return false;
        }

        int slot = findRebirthSlot(player);
        if (slot < 0) {
            return false;
        }

        event.setCanceled(true);
        player.setHealth(Math.max(player.getMaxHealth(), 20.0F));
        // Sets health to the larger of max health and 20, then keeps at least 60 ticks of
        // invulnerability so follow-up hits in the same burst are ignored.
        player.invulnerableTime = Math.max(player.invulnerableTime, 60);
        // Amplifier 2 is level III: Regeneration III for 10 s, Absorption III for 20 s, then
        // Resistance II for 8 s. All are ambient with no particles.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 2, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 2, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 1, true, false));
        // 6000 ticks is five minutes at 20 ticks per second.
        player.getPersistentData().putLong("misaza.eco_rebirth_cooldown_until", now + 6000);

        // Scrolls are consumed on use; spell tomes are kept.
        ItemStack stack = player.getInventory().getItem(slot);
        // findRebirthSlot returns the lowest matching slot. A tome in an earlier slot is used, and
        // kept, before any scroll.
        if (stack.is(Misaza.ECO_SCROLLS.get(EcoSpell.REBIRTH).get())) {
            stack.shrink(1);
        }

        player.serverLevel().sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(), 90, 1.2, 1.0, 1.2, 0.08);
        player.displayClientMessage(Component.literal("Rebirth saves you from death.").withStyle(ChatFormatting.GREEN), true);
        return true;
    }

    /**
     * Scans the whole inventory in index order and returns -1 when neither a rebirth tome nor a
     * rebirth scroll is present.
     */
    private static int findRebirthSlot(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Misaza.ECO_SPELLS.get(EcoSpell.REBIRTH).get()) || stack.is(Misaza.ECO_SCROLLS.get(EcoSpell.REBIRTH).get())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean burrowBreak(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!canBurrowBreak(state)) {
            return false;
        }

        // The broken block drops its items.
        level.destroyBlock(pos, true);
        return true;
    }

    /**
     * Air and blocks that cannot normally be broken in survival are never burrowed through.
     */
    private static boolean canBurrowBreak(BlockState state) {
        return !state.isAir()
            && !state.is(Blocks.BEDROCK)
            && !state.is(Blocks.END_PORTAL)
            && !state.is(Blocks.END_PORTAL_FRAME)
            && !state.is(Blocks.COMMAND_BLOCK)
            && !state.is(Blocks.CHAIN_COMMAND_BLOCK)
            && !state.is(Blocks.REPEATING_COMMAND_BLOCK);
    }

    private static void tickDragonsBreath(ServerPlayer player, CompoundTag data, long now) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();

        for (int i = 1; i <= 26; i++) {
            Vec3 pos = eye.add(look.scale(i));
            // The plume widens along its 26-block length: spread is 0.205 at step 1 and 0.83 at
            // step 26.
            double spread = 0.18 + (i * 0.025);
            level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 4, spread, spread * 0.6, spread, 0.04);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y, pos.z, 1, spread * 0.5, spread * 0.25, spread * 0.5, 0.02);
            }
        }

        // Particles are drawn every call, but damage is applied at most once every 5 ticks through
        // the stored next-hit time.
        if (data.getLong("misaza.pyro_dragons_breath_next_hit") > now) {
            return;
        }
        data.putLong("misaza.pyro_dragons_breath_next_hit", now + 5);

        DamageSource damage = spellDamage(level, player);
        // The box is only a coarse prefilter. The distance and cone checks below decide what is
        // actually hit.
        AABB search = player.getBoundingBox().expandTowards(look.scale(26.0)).inflate(4.0);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, search, Entity::isAlive);
        for (LivingEntity target : targets) {
            if (target == player) {
                continue;
            }
            Vec3 toTarget = target.getBoundingBox().getCenter().subtract(eye);
            double distance = toTarget.length();
            // Targets beyond 26 blocks are skipped. So are targets within 0.1 blocks of the eyes,
            // whose direction cannot be normalized.
            if (distance > 26.0 || distance <= 0.1) {
                continue;
            }
            // Only hit targets inside the breath cone.
            if (toTarget.normalize().dot(look) > 0.72) {
                target.hurt(damage, 4.0F);
                target.setRemainingFireTicks(80);
            }
        }
    }

    private static void freezeWaterUnder(ServerLevel level, ServerPlayer player) {
        BlockPos base = player.blockPosition().below();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = base.offset(dx, 0, dz);
                // Freezes the 3x3 water beneath the player's feet, but only where the block above
                // each cell is replaceable.
                if (level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).canBeReplaced()) {
                    level.setBlock(pos, Blocks.FROSTED_ICE.defaultBlockState(), 3);
                }
            }
        }
    }

    private static boolean isOnWater(ServerLevel level, BlockPos playerPos) {
        // Frosted ice counts as water, so the player stays on water after the surface has been
        // frozen.
        return level.getBlockState(playerPos.below()).is(Blocks.WATER)
            || level.getBlockState(playerPos.below()).is(Blocks.FROSTED_ICE)
            || level.getBlockState(playerPos).is(Blocks.WATER);
    }

    private static void tickDeathRain(DeathRainArea rain) {
        DamageSource damage = rain.level.damageSources().drown();
        // The caster may be offline, giving null. Damage still applies but is not credited to a
        // player. The caster's UUID is excluded either way.
        ServerPlayer caster = rain.level.getServer().getPlayerList().getPlayer(rain.casterId);
        // The area is square, radius out from the centre horizontally, and runs from 4 below to 8
        // above.
        AABB area = new AABB(
            rain.center.x - rain.radius, rain.center.y - 4.0, rain.center.z - rain.radius,
            rain.center.x + rain.radius, rain.center.y + 8.0, rain.center.z + rain.radius
        );

        for (LivingEntity entity : rain.level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity.getUUID().equals(rain.casterId)) {
                continue;
            }
            // Players who know hydro magic are immune.
            if (entity instanceof Player otherPlayer && MagicState.knows(otherPlayer, MagicElement.HYDRO)) {
                continue;
            }

            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, 2.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
            rain.level.sendParticles(ParticleTypes.RAIN, entity.getX(), entity.getY() + 2.5, entity.getZ(), 16, 0.6, 1.2, 0.6, 0.08);
            rain.level.sendParticles(ParticleTypes.SPLASH, entity.getX(), entity.getY() + 0.3, entity.getZ(), 8, 0.35, 0.25, 0.35, 0.04);
        }

        rain.level.sendParticles(ParticleTypes.RAIN, rain.center.x, rain.center.y + 5.0, rain.center.z, 80, rain.radius * 0.6, 2.0, rain.radius * 0.6, 0.08);
    }

    private static void tickEcoThornField(EcoThornField field) {
        DamageSource damage = field.level.damageSources().cactus();
        ServerPlayer caster = field.level.getServer().getPlayerList().getPlayer(field.casterId);
        // The field is flat, from 1 below to 3 above the centre. Its slowness is level II, while
        // the rain's is level I.
        AABB area = new AABB(
            field.center.x - field.radius, field.center.y - 1.0, field.center.z - field.radius,
            field.center.x + field.radius, field.center.y + 3.0, field.center.z + field.radius
        );

        for (LivingEntity entity : field.level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity.getUUID().equals(field.casterId)) {
                continue;
            }
            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, 2.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            field.level.sendParticles(ParticleTypes.HAPPY_VILLAGER, entity.getX(), entity.getY() + 0.5, entity.getZ(), 6, 0.35, 0.3, 0.35, 0.02);
        }
    }

    private static boolean tickEcoBloomBurst(EcoBloomBurst bloom, long gameTime) {
        // Returns false once every ring up to maxRing has bloomed, and true after placing a ring.
        if (bloom.ring > bloom.maxRing) {
            return false;
        }

        net.minecraft.world.level.block.Block[] flowers = {
            Blocks.POPPY,
            Blocks.DANDELION,
            Blocks.AZURE_BLUET,
            Blocks.CORNFLOWER
        };

        // Ring 0 gives 10 points all on the centre column, and ring 3 gives 22 points. Rounding
        // can land several points on the same block.
        int steps = 10 + (bloom.ring * 4);
        for (int i = 0; i < steps; i++) {
            double angle = (Math.PI * 2.0 * i) / steps;
            int x = bloom.center.getX() + (int) Math.round(Math.cos(angle) * bloom.ring);
            int z = bloom.center.getZ() + (int) Math.round(Math.sin(angle) * bloom.ring);
            BlockPos surface = surfaceColumnNear(bloom.level, new BlockPos(x, bloom.center.getY(), z));
            BlockPos ground = surface.below();
            // Columns without solid ground under the surface are skipped entirely.
            if (bloom.level.getBlockState(ground).canBeReplaced()) {
                continue;
            }

            if (bloom.level.getBlockState(ground).is(Blocks.DIRT) || bloom.level.getBlockState(ground).is(Blocks.COARSE_DIRT)) {
                bloom.level.setBlock(ground, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }

            if (bloom.level.getBlockState(surface).canBeReplaced()) {
                var flower = flowers[bloom.level.random.nextInt(flowers.length)];
                // The flower is passed a duration of 1200 ticks, one minute at 20 ticks per
                // second.
                placeTemporaryBlock(bloom.level, surface, flower.defaultBlockState(), 20 * 60);
            }
            bloom.level.sendParticles(ParticleTypes.HAPPY_VILLAGER, surface.getX() + 0.5, surface.getY() + 0.25, surface.getZ() + 0.5, 4, 0.25, 0.2, 0.25, 0.02);
        }

        bloom.ring++;
        // Rings advance every 5 ticks, so maxRing 6 finishes about 35 ticks after ring 0.
        bloom.nextRingAt = gameTime + 5;
        return true;
    }

    private static void tickAeroHurricane(AeroHurricane hurricane, long gameTime) {
        ServerLevel level = hurricane.level;
        // The phase runs from 0 to 2π over an 80-tick cycle, rotating the funnel once every 4
        // seconds.
        double phase = (gameTime % 80) * (Math.PI / 40.0);
        for (int i = 0; i < 36; i++) {
            double angle = phase + (Math.PI * 2.0 * i) / 36.0;
            // Heights repeat every 12 points, from 0 to 6.05, so the 36 points form three
            // interleaved spirals.
            double height = (i % 12) * 0.55;
            // The funnel narrows as it rises.
            double radius = hurricane.radius * (1.0 - Math.min(0.65, height / 14.0));
            level.sendParticles(
                ParticleTypes.CLOUD,
                hurricane.center.x + Math.cos(angle) * radius,
                hurricane.center.y + height,
                hurricane.center.z + Math.sin(angle) * radius,
                1, 0.08, 0.08, 0.08, 0.02
            );
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.GUST, hurricane.center.x + Math.cos(angle) * radius, hurricane.center.y + height, hurricane.center.z + Math.sin(angle) * radius, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }

        // Pull and damage apply only on every fifth tick. Particles are drawn every tick.
        if (gameTime % 5 == 0) {
            AABB area = new AABB(
                hurricane.center.x - hurricane.radius, hurricane.center.y - 2.0, hurricane.center.z - hurricane.radius,
                hurricane.center.x + hurricane.radius, hurricane.center.y + 10.0, hurricane.center.z + hurricane.radius
            );
            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(hurricane.casterId);
            // Without an online caster the damage falls back to plain magic damage.
            DamageSource damage = caster == null ? level.damageSources().magic() : spellDamage(level, caster);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
                if (entity.getUUID().equals(hurricane.casterId)) {
                    continue;
                }
                // Entities are pulled toward a point 3 above the centre. Distance is floored at
                // 0.5, and anything farther than the radius is skipped even inside the box.
                Vec3 pull = hurricane.center.add(0.0, 3.0, 0.0).subtract(entity.getBoundingBox().getCenter());
                double distance = Math.max(0.5, pull.length());
                if (distance > hurricane.radius) {
                    continue;
                }
                pull = pull.normalize();
                // The upward push is at least 0.08, so pulled entities always lift.
                entity.push(pull.x * 0.35, Math.max(0.08, (pull.y * 0.25) + 0.08), pull.z * 0.35);
                entity.hurtMarked = true;
                entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 20, 0, true, false));
                if (caster != null) {
                    entity.setLastHurtByPlayer(caster);
                }
                entity.hurt(damage, 2.0F);
            }
        }
    }
}
