package com.misaza.magicstart;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {

    private static final class CelestoGravityField {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final boolean blackHole;
        private final long endAt;

        private CelestoGravityField(ServerLevel level, UUID casterId, Vec3 center, boolean blackHole, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.blackHole = blackHole;
            this.endAt = endAt;
        }
    }

    private static final class CelestoStarfall {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final long endAt;
        private long nextStarAt;

        private CelestoStarfall(ServerLevel level, UUID casterId, Vec3 center, long endAt, long nextStarAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.endAt = endAt;
            this.nextStarAt = nextStarAt;
        }
    }

    private static void tickCelestoGravityField(CelestoGravityField field, long gameTime) {
        ServerLevel level = field.level;
        double radius = field.blackHole ? 13.0D : 7.0D;
        level.sendParticles(field.blackHole ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.END_ROD, field.center.x, field.center.y, field.center.z,
                field.blackHole ? 36 : 18, radius * 0.25D, radius * 0.25D, radius * 0.25D, field.blackHole ? 0.12D : 0.04D);

        if (field.blackHole) {
            for (int ring = 0; ring < 7; ring++) {
                double ringRadius = 2.6D + ring * 0.85D;
                double phase = gameTime * 0.22D + ring * 1.7D;
                for (int i = 0; i < 48; i++) {
                    double angle = phase + Math.PI * 2.0D * i / 48.0D;
                    double wobble = Math.sin(phase + i) * 0.25D;
                    level.sendParticles(ParticleTypes.SMOKE, field.center.x + Math.cos(angle) * ringRadius, field.center.y + 0.2D + wobble,
                            field.center.z + Math.sin(angle) * ringRadius, 1, 0.02D, 0.02D, 0.02D, 0.0D);
                }
            }
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, field.center.x, field.center.y + 0.2D, field.center.z, 70, 1.6D, 1.6D, 1.6D, 0.25D);
            level.sendParticles(ParticleTypes.SMOKE, field.center.x, field.center.y + 0.2D, field.center.z, 45, 1.2D, 1.2D, 1.2D, 0.04D);
        }

        AABB area = new AABB(field.center.x - radius, field.center.y - radius, field.center.z - radius,
                field.center.x + radius, field.center.y + radius, field.center.z + radius);
        // Null while the caster is offline; damage then falls back to plain magic damage with no
        // attacker.
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(field.casterId);
        for (Entity entity : level.getEntities((Entity) null, area, Entity::isAlive)) {
            // The caster is matched by UUID and is never pulled or hurt.
            if (entity.getUUID().equals(field.casterId)) {
                continue;
            }

            // Measured from the entity's mid-height, so tall and short mobs are both drawn toward
            // the centre rather than by their feet.
            Vec3 pull = field.center.subtract(entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D));
            // The 0.35 floor keeps the strength formula finite for an entity sitting right on the
            // centre.
            double distance = Math.max(0.35D, pull.length());
            // Pull strength is base / max(0.6, distance/radius). For a black hole (radius 13), an
            // entity 13 blocks away gets 0.22 per tick, and one within 7.8 blocks gets 0.22/0.6 ≈
            // 0.37. Box corners can lie farther than the radius, so the pull there is weaker
            // still.
            Vec3 motion = pull.normalize().scale((field.blackHole ? 0.22D : 0.14D) / Math.max(0.6D, distance / radius));
            // Existing motion is damped to 55% each tick before the pull is added, so entities
            // spiral in instead of keeping their old velocity.
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.55D).add(motion));
            // Marks the entity so the server sends its new velocity to clients; without it players
            // would not feel the pull.
            entity.hurtMarked = true;

            if (entity instanceof Projectile projectile && distance < (field.blackHole ? 2.2D : 1.2D)) {
                projectile.discard();
            }
            if (entity instanceof LivingEntity living) {
                // Re-applied every tick for 20 ticks, so the slowness lasts only while the entity
                // stays inside.
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, field.blackHole ? 2 : 0, true, false));
                // Ticks on absolute game time, so damage lands every 10 or 20 ticks regardless of
                // when the field started.
                if (gameTime % (field.blackHole ? 10L : 20L) == 0L) {
                    if (caster != null) {
                        hurtWithSpell(living, caster, field.blackHole ? 4.0F : 1.5F);
                    } else {
                        living.hurt(level.damageSources().magic(), field.blackHole ? 4.0F : 1.5F);
                    }
                    if (field.blackHole) {
                        living.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0, true, false));
                    }
                }
            }
        }

        if (field.blackHole && gameTime % 2L == 0L) {
            // Each pass tries a few random spots; stop once a pass finds nothing breakable.
            for (int broken = 0; broken < 6; broken++) {
                boolean destroyed = false;
                for (int i = 0; i < 18; i++) {
                    // Random offsets span x and z in -8..8 and y in -5..5; the distance check
                    // below trims this box to an 8.5-block sphere.
                    BlockPos pos = BlockPos.containing(field.center).offset(level.random.nextInt(17) - 8, level.random.nextInt(11) - 5, level.random.nextInt(17) - 8);
                    if (Vec3.atCenterOf(pos).distanceTo(field.center) > 8.5D) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    // Unbreakable blocks (negative destroy speed) and blocks holding block
                    // entities are never removed by the field.
                    if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, pos) < 0.0F || state.hasBlockEntity()) {
                        continue;
                    }
                    // Drops happen only while the caster is online, and then for roughly one block
                    // in four.
                    level.destroyBlock(pos, caster != null && level.random.nextInt(4) == 0, caster);
                    destroyed = true;
                    break;
                }
                if (!destroyed) {
                    break;
                }
            }
        }
    }

    private static void createHumanMeteorCrater(ServerLevel level, ServerPlayer player, BlockPos center) {
        int radius = 6;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -5, -radius), center.offset(radius, 2, radius))) {
            double dx = pos.getX() + 0.5D - (center.getX() + 0.5D);
            double dy = pos.getY() - center.getY();
            double dz = pos.getZ() + 0.5D - (center.getZ() + 0.5D);
            // This is an ellipsoid with a horizontal radius of 6 and a vertical semi-axis of √14 ≈
            // 3.7. Level rows clear out to 6 blocks, rows 3 below the centre out to about 3.6, and
            // only rows from 3 below to 1 above can qualify.
            double shape = (dx * dx + dz * dz) / (radius * radius) + (dy * dy) / 14.0D;
            if (shape > 1.0D || dy > 1.0D || (dy < -4.0D && level.random.nextBoolean())) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, pos) < 0.0F || state.hasBlockEntity()) {
                continue;
            }
            level.destroyBlock(pos, true, player);
        }
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, center.getX() + 0.5D, center.getY() + 0.4D, center.getZ() + 0.5D,
                80, 3.0D, 0.6D, 3.0D, 0.04D);
    }

    private static void tickCelestoStarfall(CelestoStarfall starfall) {
        ServerLevel level = starfall.level;
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(starfall.casterId);
        // The impact point is random within ±7 blocks on x and z around the centre; height comes
        // from the surface lookup.
        Vec3 impact = starfall.center.add(level.random.nextDouble() * 14.0D - 7.0D, 0.0D, level.random.nextDouble() * 14.0D - 7.0D);
        BlockPos surface = surfaceColumnNear(level, BlockPos.containing(impact));
        Vec3 top = Vec3.atCenterOf(surface).add(0.0D, 12.0D, 0.0D);
        Vec3 bottom = Vec3.atCenterOf(surface);
        Vec3 delta = bottom.subtract(top);
        for (int i = 0; i <= 18; i++) {
            Vec3 pos = top.add(delta.scale(i / 18.0D));
            level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 1, 0.05D, 0.05D, 0.05D, 0.0D);
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, bottom.x, bottom.y + 0.2D, bottom.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.playSound(null, surface, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.55F, 1.4F);

        // Hit box is 4.4 blocks wide, reaching 1.5 below and 2.5 above the impact point.
        AABB area = new AABB(bottom.x - 2.2D, bottom.y - 1.5D, bottom.z - 2.2D, bottom.x + 2.2D, bottom.y + 2.5D, bottom.z + 2.2D);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity.isAlive() && !entity.getUUID().equals(starfall.casterId))) {
            if (caster != null) {
                hurtWithSpell(entity, caster, 10.0F);
            } else {
                entity.hurt(level.damageSources().magic(), 10.0F);
            }
            // Keeps any longer burn already running; only raises it to at least 100 ticks (5 s).
            entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 100));
            if (caster != null) {
                // Each struck entity overwrites the minions' stored target, so the last one hit in
                // a star wins.
                assignEcoMinions(caster, entity);
                assignNecroMinions(caster, entity);
            }
        }
        // Fire is placed only where the surface block can be replaced.
        if (level.getBlockState(surface).canBeReplaced()) {
            placeTemporaryBlock(level, surface, Blocks.FIRE.defaultBlockState(), 100);
        }
    }

    private static void clearWaterArea(TemporaryWaterArea area) {
        BlockPos min = area.center.offset(-area.horizontalRadius, 0, -area.horizontalRadius);
        BlockPos max = area.center.offset(area.horizontalRadius, area.height, area.horizontalRadius);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            // Only water is removed; any other block now inside the area stays.
            if (area.level.getBlockState(pos).is(Blocks.WATER)) {
                // Flag 3 notifies neighbours and sends the change to clients.
                area.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    private static void syncCelestoFlight(ServerPlayer player) {
        boolean shouldFly = MagicState.hasAffinity(player, MagicElement.CELESTO);
        // Creative and spectator flight is left alone so this never revokes their own ability.
        // Nothing is resent when the state already matches.
        if (player.getAbilities().mayfly == shouldFly || player.isCreative() || player.isSpectator()) {
            return;
        }

        player.getAbilities().mayfly = shouldFly;
        if (!shouldFly) {
            // Losing mayfly also ends active flight, so the player falls instead of hovering.
            player.getAbilities().flying = false;
        }
        player.onUpdateAbilities();
    }

    private static boolean isEcoMinion(Mob mob) {
        return mob.getPersistentData().hasUUID("misaza.eco_minion_owner");
    }

    private static boolean isNecroMinion(Mob mob) {
        return mob.getPersistentData().hasUUID("misaza.necro_minion_owner");
    }

    private static boolean isAllowedEcoMinionTarget(Mob mob, LivingEntity target) {
        // A null target is always allowed so that clearing a target is never blocked.
        if (target == null) {
            return true;
        }
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID("misaza.eco_minion_owner")) {
            return true;
        }
        UUID owner = data.getUUID("misaza.eco_minion_owner");
        // An owned eco minion may attack only its stored target, never its owner; with no stored
        // target it may attack nothing.
        return !target.getUUID().equals(owner) && data.hasUUID("misaza.eco_minion_target") && target.getUUID().equals(data.getUUID("misaza.eco_minion_target"));
    }

    private static boolean isAllowedNecroMinionTarget(Mob mob, LivingEntity target) {
        if (target == null) {
            return true;
        }
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID("misaza.necro_minion_owner")) {
            return true;
        }
        UUID owner = data.getUUID("misaza.necro_minion_owner");
        if (target.getUUID().equals(owner)) {
            return false;
        }
        // Necro minions also refuse other necro minions of the same owner.
        if (target instanceof Mob targetMob
                && targetMob.getPersistentData().hasUUID("misaza.necro_minion_owner")
                && targetMob.getPersistentData().getUUID("misaza.necro_minion_owner").equals(owner)) {
            return false;
        }
        return data.hasUUID("misaza.necro_minion_target") && target.getUUID().equals(data.getUUID("misaza.necro_minion_target"));
    }

    private static boolean wasRecentlyAttackedBy(Mob mob, ServerPlayer player) {
        // 400 ticks = 20 seconds since the last hit by this exact player.
        return mob.getLastHurtByMob() == player && mob.tickCount - mob.getLastHurtByMobTimestamp() <= 20 * 20;
    }

    private static void assignEcoMinions(ServerPlayer owner, LivingEntity target) {
        if (target == null || target == owner || !target.isAlive()) {
            return;
        }
        AABB area = owner.getBoundingBox().inflate(32.0D);
        for (Mob mob : owner.serverLevel().getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive)) {
            CompoundTag data = mob.getPersistentData();
            // Mobs owned by another player or by no one keep their targets.
            if (!data.hasUUID("misaza.eco_minion_owner") || !data.getUUID("misaza.eco_minion_owner").equals(owner.getUUID())) {
                continue;
            }
            // Stored in persistent data so the restriction checks can later confirm this target.
            data.putUUID("misaza.eco_minion_target", target.getUUID());
            mob.setTarget(target);
        }
    }

    private static void assignNecroMinions(ServerPlayer owner, LivingEntity target) {
        if (target == null || target == owner || !target.isAlive()) {
            return;
        }
        AABB area = owner.getBoundingBox().inflate(40.0D);
        for (Mob mob : owner.serverLevel().getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive)) {
            CompoundTag data = mob.getPersistentData();
            if (!data.hasUUID("misaza.necro_minion_owner") || !data.getUUID("misaza.necro_minion_owner").equals(owner.getUUID())) {
                continue;
            }
            data.putUUID("misaza.necro_minion_target", target.getUUID());
            mob.setTarget(target);
        }
    }

    private static void applyMeleeProc(ServerPlayer affinityHolder, LivingEntity target) {
        // One roll for all affinities: on a 1-in-3 chance every owned affinity procs together.
        if (affinityHolder.getRandom().nextInt(3) != 0) {
            return;
        }
        if (MagicState.hasAffinity(affinityHolder, MagicElement.PYRO)) {
            // Sets the burn to exactly 100 ticks, unlike the max() used for raging flame.
            target.setRemainingFireTicks(20 * 5);
        }
        if (MagicState.hasAffinity(affinityHolder, MagicElement.FLUO)) {
            target.addEffect(randomNegativeEffect(affinityHolder));
        }
        if (MagicState.hasAffinity(affinityHolder, MagicElement.LUMO)) {
            affinityHolder.heal(2.0F);
        }
    }

    private static void applyRagingFlameHit(ServerPlayer player, LivingEntity target) {
        // A missing key reads as 0, so players who never activated raging flame skip this.
        if (player.getPersistentData().getLong("misaza.pyro_raging_flame_until") <= player.serverLevel().getGameTime()) {
            return;
        }
        target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 20 * 5));
        player.serverLevel().sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + 1.0D, target.getZ(), 12, 0.35D, 0.5D, 0.35D, 0.04D);
    }

    private static MobEffectInstance randomPositiveEffect(ServerPlayer player) {
        // Each option is equally likely: 6000 ticks (5 minutes), ambient, with particles hidden.
        MobEffectInstance[] effects = {
                new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.REGENERATION, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.LUCK, 20 * 300, 0, true, false)
        };
        return effects[player.getRandom().nextInt(effects.length)];
    }

    private static void maintainMystomancyEffect(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        // With no stored tick the first effect is granted immediately; afterwards one follows
        // every 6000 ticks, matching the effect duration.
        if (!data.contains("misaza.mysto_next_effect_tick") || now >= data.getLong("misaza.mysto_next_effect_tick")) {
            grantMystomancyEffect(player, now);
        }
    }

    private static void grantMystomancyEffect(ServerPlayer player, long now) {
        player.addEffect(randomPositiveEffect(player));
        player.getPersistentData().putLong("misaza.mysto_next_effect_tick", now + 20 * 300);
    }

    private static MobEffectInstance randomNegativeEffect(ServerPlayer player) {
        // 160 ticks (8 s) each; slowness and mining fatigue use amplifier 1, i.e. level II.
        MobEffectInstance[] effects = {
                new MobEffectInstance(MobEffects.POISON, 20 * 8, 0),
                new MobEffectInstance(MobEffects.WEAKNESS, 20 * 8, 0),
                new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 8, 1),
                new MobEffectInstance(MobEffects.CONFUSION, 20 * 8, 0),
                new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 20 * 8, 1)
        };
        return effects[player.getRandom().nextInt(effects.length)];
    }

    private static void removeHarmfulEffects(ServerPlayer player) {
        ArrayList<Holder<MobEffect>> harmful = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                harmful.add(effect.getEffect());
            }
        }
        // Collected first and removed afterwards, because removing while iterating the active
        // effects would modify the collection being read.
        harmful.forEach(player::removeEffect);
    }

    private static void blessFood(ItemStack stack) {
        // Non-food stacks are left untouched.
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return;
        }
        // Adds 2 nutrition and 0.3 saturation and keeps every other food field, e.g. 4/2.4 becomes
        // 6/2.7.
        stack.set(DataComponents.FOOD, new FoodProperties(food.nutrition() + 2, food.saturation() + 0.3F,
                food.canAlwaysEat(), food.eatSeconds(), food.usingConvertsTo(), food.effects()));
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    private static void enchantCraftedEquipment(ServerPlayer player, ItemStack stack) {
        // Only enchantable armour, digging tools and weapons are enchanted, at level 20.
        if (!stack.isEnchantable() || !(stack.getItem() instanceof ArmorItem
                || stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem)) {
            return;
        }
        EnchantmentHelper.enchantItem(player.getRandom(), stack, 20, player.registryAccess(), Optional.empty());
    }

    private static boolean isMystomiteSwordDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        Entity direct = event.getSource().getDirectEntity();
        // Projectile hits are excluded so arrows fired while holding the sword do not count. The
        // sword is checked in the main hand at damage time.
        return attacker instanceof ServerPlayer player
                && !(direct instanceof Projectile)
                && player.getMainHandItem().is(Misaza.MYSTOMITE_SWORD.get());
    }

    private static void applyMystomiteSwordHit(ServerPlayer attacker, LivingEntity target) {
        if (!attacker.getMainHandItem().is(Misaza.MYSTOMITE_SWORD.get())) {
            return;
        }
        // Five outcomes at equal odds; the default branch covers roll 4.
        switch (attacker.getRandom().nextInt(5)) {
            case 0 -> target.addEffect(new MobEffectInstance(MobEffects.POISON, 20 * 5, 0, true, true));
            case 1 -> target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 6, 1, true, true));
            case 2 -> target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 5, 1, true, true));
            case 3 -> target.addEffect(new MobEffectInstance(MobEffects.WITHER, 20 * 4, 0, true, true));
            default -> target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 20 * 3, 0, true, true));
        }
        if (target instanceof ServerPlayer targetPlayer) {
            // Players hit also lose their affinity for 300 ticks (15 s); the message goes to the
            // action bar.
            MagicState.suppressAffinity(targetPlayer, 20 * 15);
            targetPlayer.displayClientMessage(Component.literal("Mystomite suppresses your natural affinity.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
        }
    }

    private static void breakConnected(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState original, int limit) {
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(origin);

        // The limit counts every visited position, including ones that did not match, so fewer
        // than `limit` blocks may actually break.
        while (!frontier.isEmpty() && visited.size() < limit) {
            BlockPos pos = frontier.removeFirst();
            // The queue can hold the same position more than once; only its first removal is
            // processed.
            if (!visited.add(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // Non-matching positions are visited but their neighbours are not queued, which keeps
            // the flood inside the connected group.
            if (!sameBreakGroup(original, state)) {
                continue;
            }

            level.destroyBlock(pos, true, player);
            // Expands to all 26 neighbours, so diagonal-only contacts count as connected.
            for (BlockPos next : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
                // betweenClosed hands out one reused mutable position, so it must be copied before
                // being stored in the queue or set.
                BlockPos immutable = next.immutable();
                if (!visited.contains(immutable)) {
                    frontier.add(immutable);
                }
            }
        }
    }

    private static void breakShovelArea(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState original) {
        // 3×3 on the origin's layer only, skipping the origin. Neighbours break only if they are
        // the same block and shovel-mineable.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-1, 0, -1), origin.offset(1, 0, 1))) {
            if (pos.equals(origin)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (state.is(original.getBlock()) && state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
                level.destroyBlock(pos, true, player);
            }
        }
    }

    private record TemporaryWaterArea(
            ServerLevel level,
            BlockPos center,
            int horizontalRadius,
            int height,
            long removeAt
    ) {
    }
}
