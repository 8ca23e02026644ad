/*
 * Casts one fixed Aeromancy spell when the item is used, with all real work done on the server.
 * use() runs the gate checks in order: silence, knowledge of the element, the cooldown (skipped in
 * creative) and the tier. It then calls cast, which dispatches on the spell enum to one routine
 * per spell and returns whether the spell actually went off. Only on success does use() draw the
 * casting sigil, start the cooldown, consume a consumable stack and call wearSpellbook. Static
 * helpers shared by the routines pick the aimed entity or block position, find teleport spots,
 * flatten the look vector, spawn lightning, draw particle rings and play sounds; several spells
 * hand timed effects to MisazaEvents.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One instance exists per spell variant, and the constructor flags let the same spell back either
 * a reusable item or a consumable one.
 */
public class AeroSpellItem extends Item {
    /**
     * Selects the branch in cast and supplies the display name, the "spell_" + id key used for
     * both the tooltip and the tier check, and the cooldown length.
     */
    private final AeroSpell spell;
    /**
     * When true, a successful cast by a player outside creative consumes the stack; the flag is
     * also forwarded to wearSpellbook.
     */
    private final boolean consumable;
    /**
     * Prepended to the display name exactly as given, with no separator added, so any spacing must
     * be part of the prefix itself.
     */
    private final String namePrefix;

    public AeroSpellItem(AeroSpell spell, Properties properties) {
        // Non-consumable with an empty prefix, so the shown name is the spell's display name
        // alone.
        this(spell, properties, false, "");
    }

    public AeroSpellItem(AeroSpell spell, Properties properties,
                          boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name is assembled from literal text rather than a translation key and tinted with
        // the Aero element colour.
        return Component.literal(namePrefix + spell.displayName())
                .withStyle(MagicElement.AERO.color());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // Uses the same "spell_" + id key that use() passes to checkTier, so the tooltip and the
        // tier gate refer to the same entry.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.AERO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this returns success straight away so the hand animates; every check and
        // effect below runs only on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.sidedSuccess(stack, true);
        // Each failed gate returns fail before the cast, so a rejected attempt costs no cooldown
        // and consumes nothing.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.AERO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Aeromancy.").withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }
        // Creative players (instabuild) bypass the cooldown entirely.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) return InteractionResultHolder.fail(stack);
        // Spells that find no target return false here, which aborts before the sigil, the
        // cooldown and consumption, so a missed aim costs nothing.
        if (!cast((ServerLevel) level, serverPlayer)) return InteractionResultHolder.fail(stack);
        SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.AERO);
        SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
        // Creative players never lose the stack, even when it is consumable.
        if (consumable && !serverPlayer.getAbilities().instabuild) {
            SpellUseHelper.consumeScroll(stack, serverPlayer);
        }
        // Runs after every successful cast, for consumable and reusable items alike.
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    private boolean cast(ServerLevel level, ServerPlayer player) {
        // A switch expression over the enum with no default must cover every constant, so adding a
        // spell will not compile until it gets a case here; spells that cannot fail simply yield
        // true.
        return switch (spell) {
            case SKYHOOK -> { skyhook(level, player); yield true; }
            case STRIKE_TELEPORT -> strikeTeleport(level, player);
            case AIR_SLICE -> { airSlice(level, player); yield true; }
            case STATIC_SHOCK -> staticShock(level, player);
            case LIGHTNING_STRIKE -> lightningStrike(level, player);
            case HEAVY_WIND -> { heavyWind(level, player); yield true; }
            case CYCLONE -> { cyclone(level, player); yield true; }
            case LIGHTNING_CHAIN -> lightningChain(level, player);
            case KIRIN -> kirin(level, player);
            case ALMIGHTY_PUSH -> { almightyPush(level, player); yield true; }
            case HURRICANE -> {
                // Start a hurricane 10 blocks ahead of the player for 200 ticks
                Vec3 center = player.position().add(flatLook(player).scale(10));
                MisazaEvents.startAeroHurricane(level, player, center, 200);
                sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
                yield true;
            }
            case HEAVENS_HAND -> heavensHand(level, player);
            case TAILWIND -> { tailwind(level, player); yield true; }
            case AIR_STEP -> { airStep(level, player); yield true; }
            case FEATHER_GUARD -> { featherGuard(level, player); yield true; }
            case WIND_SHEAR -> { windShear(level, player); yield true; }
            case PRESSURE_DROP -> { pressureDrop(level, player); yield true; }
            case DEFLECTING_GALE -> {
                // Deflecting gale around the player for 240 ticks
                MisazaEvents.startAeroDeflectingGale(player, 240);
                // Draws 36 points on a 5-block ring at chest height to show the gale's reach.
                ringParticles(level, player.position().add(0, 0.8, 0), 5.0, 36);
                sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
                yield true;
            }
            case STORMCALL -> { stormcall(level, player); yield true; }
            case EYE_OF_THE_STORM -> { eyeOfTheStorm(level, player); yield true; }
        };
    }

    private void skyhook(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Adds a fixed upward kick of 1.35 plus a quarter of the horizontal look direction, so the
        // launch is mostly vertical; the look's own y is ignored.
        player.setDeltaMovement(player.getDeltaMovement().add(look.x * 0.25, 1.35, look.z * 0.25));
        // Setting hurtMarked makes the server send the new velocity to the client; without it the
        // launch would not reach the player.
        player.hurtMarked = true;
        // Gives 100 ticks of ambient slow falling with no particles, so the caster lands gently
        // after the launch.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false));
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.3, player.getZ(), 35, 0.45, 0.2, 0.45, 0.08);
        sound(level, player, SoundEvents.WIND_CHARGE_THROW);
    }

    private boolean strikeTeleport(ServerLevel level, ServerPlayer player) {
        Vec3 from = player.position();
        // The destination is worked out before anything moves, so the search runs from the
        // original position.
        Vec3 to = findSafeTeleport(level, player, 12.0);
        spawnLightning(level, from);
        // Both resistances are applied before the two bolts, which strike exactly where the caster
        // stands before and after the jump.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 160, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 0, true, false));
        player.teleportTo(to.x, to.y, to.z);
        spawnLightning(level, to);
        level.sendParticles(ParticleTypes.CLOUD, from.x, from.y + 1.0, from.z, 25, 0.45, 0.5, 0.45, 0.04);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, to.x, to.y + 1.0, to.z, 30, 0.45, 0.5, 0.45, 0.04);
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
        return true;
    }

    private void airSlice(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // The 1.2-half-width boxes of consecutive samples overlap, since the samples are only 0.75
        // apart, so UUIDs are tracked to damage each entity once; d runs 1.0, 1.75 … 28.0, giving
        // 37 samples.
        Set<UUID> hit = new HashSet<>();
        for (double d = 1.0; d <= 28.0; d += 0.75) {
            Vec3 pos = eye.add(look.scale(d));
            level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y, pos.z, 2, 0.08, 0.08, 0.08, 0.01);
            AABB area = new AABB(pos.x - 1.2, pos.y - 1.2, pos.z - 1.2, pos.x + 1.2, pos.y + 1.2, pos.z + 1.2);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
                if (entity != player && hit.add(entity.getUUID())) {
                    entity.hurt(damage, 5.0F);
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                }
            }
        }
        sound(level, player, SoundEvents.PLAYER_ATTACK_SWEEP);
    }

    private boolean staticShock(ServerLevel level, ServerPlayer player) {
        // The primary target must be aimed at within 12 blocks; without one the cast fails and no
        // cooldown starts.
        Optional<LivingEntity> target = findLookTarget(level, player, 12.0);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.literal("No target in range.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Gathers living entities within 6 blocks of the target's box, excluding the caster; the
        // target itself has distance 0 to itself, so it sorts first.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, target.get().getBoundingBox().inflate(6.0), entity -> entity != player && entity.isAlive());
        nearby.stream()
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(target.get())))
                .limit(4)
                .forEach(entity -> {
                    entity.hurt(damage, 3.0F);
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 4, true, false));
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, entity.getX(), entity.getY() + 0.8, entity.getZ(), 20, 0.35, 0.45, 0.35, 0.05);
                });
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
        return true;
    }

    private boolean lightningStrike(ServerLevel level, ServerPlayer player) {
        // findLookPosition falls back from an aimed entity to the first solid block along the
        // view, then to a point in the air 20 blocks ahead.
        Vec3 target = findLookPosition(level, player, 20.0).orElse(null);
        if (target == null) return false;
        spawnLightning(level, target);
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
        return true;
    }

    private boolean lightningChain(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> first = findLookTarget(level, player, 24.0);
        if (first.isEmpty()) {
            player.displayClientMessage(Component.literal("Aim at a target to chain lightning.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        // Uses the vanilla lightning damage source, not spellDamage, so hits count as lightning.
        DamageSource damage = level.damageSources().lightningBolt();
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, first.get().getBoundingBox().inflate(8.0), entity -> entity != player && entity.isAlive());
        targets.stream()
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(first.get())))
                .limit(6)
                .forEach(entity -> {
                    spawnLightning(level, entity.position());
                    entity.hurt(damage, 5.0F);
                });
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
        return true;
    }

    private boolean kirin(ServerLevel level, ServerPlayer player) {
        Vec3 target = findLookPosition(level, player, 28.0).orElse(null);
        if (target == null) {
            player.displayClientMessage(Component.literal("Focus a target for Kirin.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        for (int i = 0; i < 3; i++) {
            // Offsets for i = 0, 1, 2 are (-1.5, 0, 1.0), (0, 0, -1.0) and (1.5, 0, 1.0), a zigzag
            // across the target point; the delays are 0, 20 and 40 ticks.
            Vec3 strike = target.add((i - 1) * 1.5, 0.0, i % 2 == 0 ? 1.0 : -1.0);
            // Three strikes around the target, 20 ticks apart
            MisazaEvents.scheduleAeroLightningStrike(level, player, strike, i * 20, 6.0F, 2.5);
        }
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
        return true;
    }

    private void heavyWind(ServerLevel level, ServerPlayer player) {
        // Everything within 6 blocks except the caster gets levitation II for 40 ticks plus a 0.6
        // upward push, synced through hurtMarked.
        affectNearby(level, player, 6.0, entity -> { entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 1)); entity.push(0, 0.6, 0); entity.hurtMarked = true; });
        // When the caster looks down past y = -0.3, they are briefly lifted as well, for 20 ticks.
        if (player.getLookAngle().y < -0.3) player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 20, 1));
        ringParticles(level, player.position().add(0, 0.5, 0), 3.0, 24);
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
    }

    private void cyclone(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.position().add(0, 0.5, 0);
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Draws a spiral of 28 points in one full turn; the radius shrinks from 4.0 toward about
        // 0.14 while the height climbs 0.13 per step, to about 3.5 at the top.
        for (int i = 0; i < 28; i++) {
            double angle = Math.PI * 2 * i / 28;
            double radius = 4.0 * (1.0 - i / 28.0);
            level.sendParticles(ParticleTypes.CLOUD, center.x + Math.cos(angle) * radius, center.y + i * 0.13, center.z + Math.sin(angle) * radius, 2, 0.08, 0.08, 0.08, 0.02);
        }
        // The visual spiral has a 4.0 radius, but entities are affected within 5 blocks of the
        // caster's box.
        affectNearby(level, player, 5.0, entity -> {
            entity.hurt(damage, 4.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 0));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        });
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
    }

    private void almightyPush(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.position().add(0, 0.5, 0);
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // The inflated box is a cube, so entities near its corners lie farther than the 8-block
        // ring drawn afterwards.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(8.0), Entity::isAlive)) {
            if (entity == player) continue;
            Vec3 push = entity.getBoundingBox().getCenter().subtract(center);
            // For an entity centred within 0.1 of the push origin, the look direction is used
            // instead, since a zero vector cannot be normalized into a direction.
            if (push.lengthSqr() < 0.01) push = player.getLookAngle();
            push = push.normalize();
            // The horizontal push is 3.0 times the unit direction away from the caster, with a
            // fixed vertical lift of 1.1.
            entity.push(push.x * 3.0, 1.1, push.z * 3.0);
            entity.hurtMarked = true;
            entity.hurt(damage, 4.0F);
        }
        ringParticles(level, center, 8.0, 36);
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
    }

    private boolean heavensHand(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 30.0);
        if (target.isEmpty()) { player.displayClientMessage(Component.literal("Focus on a target to lift them skyward.").withStyle(ChatFormatting.GRAY), true); return false; }
        LivingEntity entity = target.get();
        // Levitation XI for 160 ticks keeps the target rising after the 30-block teleport, and
        // slow falling for 300 ticks outlasts it, so the later descent is slowed.
        entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 160, 10, true, false));
        entity.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 300, 0, true, false));
        entity.teleportTo(entity.getX(), entity.getY() + 30, entity.getZ());
        // The coordinates are read after the teleport, so the cloud column appears at the target's
        // new height.
        level.sendParticles(ParticleTypes.CLOUD, entity.getX(), entity.getY(), entity.getZ(), 60, 1.0, 4.0, 1.0, 0.08);
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
        return true;
    }

    private void tailwind(ServerLevel level, ServerPlayer player) {
        for (ServerPlayer target : level.players()) {
            // 64.0 is a squared distance, giving an 8-block radius; the caster is at distance 0,
            // so they are always buffed, and only players are considered, never mobs.
            if (target.distanceToSqr(player) <= 64.0) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 1, true, false));
                target.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 300, 0, true, false));
            }
        }
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.8, player.getZ(), 70, 3.5, 0.8, 3.5, 0.06);
        sound(level, player, SoundEvents.WIND_CHARGE_THROW);
    }

    private void airStep(ServerLevel level, ServerPlayer player) {
        Vec3 look = flatLook(player);
        for (int i = 0; i < 8; i++) {
            // Steps along the flat look direction, rounding each step to whole blocks one level
            // below the feet; for example, look (0.7, 0, 0.7) at i = 3 gives offset (2, -1, 2),
            // and i = 0 is the block underfoot.
            BlockPos pos = player.blockPosition().offset((int) Math.round(look.x * i), -1, (int) Math.round(look.z * i));
            // Glass goes only where the block can be replaced, so existing terrain is never
            // overwritten, and each piece lasts 120 ticks.
            if (level.getBlockState(pos).canBeReplaced()) MisazaEvents.placeTemporaryBlock(level, pos, Blocks.GLASS.defaultBlockState(), 120);
        }
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 160, 0, true, false));
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY(), player.getZ(), 40, 0.8, 0.25, 0.8, 0.04);
        sound(level, player, SoundEvents.GLASS_PLACE);
    }

    private void featherGuard(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 400, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 1, true, false));
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 1.0, player.getZ(), 45, 0.6, 0.8, 0.6, 0.05);
        sound(level, player, SoundEvents.WOOL_PLACE);
    }

    private void windShear(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(10.0), candidate -> candidate != player && candidate.isAlive())) {
            Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
            // Keeps only entities within 10 blocks of the eyes and inside a cone whose dot product
            // with the look is at least 0.55, about 57 degrees off centre.
            if (toEntity.length() > 10.0 || toEntity.normalize().dot(look) < 0.55) continue;
            // Iterates over a copy because removeEffect changes the entity's active effect
            // collection, which would break iteration over the live view.
            for (var effect : List.copyOf(entity.getActiveEffects())) {
                // Only beneficial effects are stripped; harmful and neutral effects stay.
                if (effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL) entity.removeEffect(effect.getEffect());
            }
            entity.hurt(damage, 5.0F);
            // Adds a downward 0.8 to the velocity, slamming the target, and hurtMarked syncs it.
            entity.setDeltaMovement(entity.getDeltaMovement().add(0, -0.8, 0));
            entity.hurtMarked = true;
        }
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 1.0, player.getZ(), 80, 2.5, 0.7, 2.5, 0.1);
        sound(level, player, SoundEvents.PLAYER_ATTACK_SWEEP);
    }

    private void pressureDrop(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.position().add(flatLook(player).scale(5));
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // A 10-by-9-by-10 box centred 5 blocks ahead of the caster, reaching from 3 below to 6
        // above their feet height.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center.x - 5, center.y - 3, center.z - 5, center.x + 5, center.y + 6, center.z + 5), candidate -> candidate != player && candidate.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 2));
            entity.hurt(damage, 3.0F);
            // Stores an expiry game time 45 ticks ahead under this key, which is 5 ticks past the
            // end of the 40-tick levitation.
            entity.getPersistentData().putLong("misaza.aero_pressure_drop", level.getGameTime() + 45);
        }
        level.sendParticles(ParticleTypes.CLOUD, center.x, center.y + 1, center.z, 100, 2.2, 1.4, 2.2, 0.08);
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
    }

    private void stormcall(ServerLevel level, ServerPlayer player) {
        // Sets 0 ticks of clear weather and 1800 ticks of rain with thunder, starting a storm
        // immediately.
        level.setWeatherParameters(0, 1800, true, true);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, 600, 1, true, false));
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 1.0, player.getZ(), 90, 3.0, 1.4, 3.0, 0.12);
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
    }

    private void eyeOfTheStorm(ServerLevel level, ServerPlayer player) {
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(10.0), candidate -> candidate != player && candidate.isAlive())) {
            double distance = entity.distanceTo(player);
            // Entities within 3 blocks are left alone, forming the calm eye; this also guarantees
            // a non-zero vector for the normalize below.
            if (distance < 3.0) continue;
            Vec3 push = entity.position().subtract(player.position()).normalize();
            // Pushes outward at 1.5 times the unit direction with a fixed 0.45 lift, then damages
            // and slows the entity.
            entity.push(push.x * 1.5, 0.45, push.z * 1.5);
            entity.hurtMarked = true;
            entity.hurt(damage, 6.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
        }
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 1, true, false));
        ringParticles(level, player.position().add(0, 0.6, 0), 7.0, 48);
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
    }

    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Sweeps the caster's box along the look by the full range and pads it by 2 to get a cheap
        // candidate box before the exact cone test.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search, entity -> entity != player && entity.isAlive() && !entity.isSpectator()).stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    // Accepts entities between 0.1 and range blocks from the eyes whose centre
                    // lies within the narrow cone dot > 0.92, about 23 degrees, then picks the one
                    // nearest the caster.
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    private static Optional<Vec3> findLookPosition(ServerLevel level, ServerPlayer player, double range) {
        Optional<LivingEntity> target = findLookTarget(level, player, range);
        // An aimed entity takes priority over terrain, so lightning lands on the entity's feet.
        if (target.isPresent()) return Optional.of(target.get().position());

        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Marches in 0.5-block steps; the first non-replaceable block returns the centre of the
        // block above it, a point on its surface.
        for (double distance = 1.0; distance <= range; distance += 0.5) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(distance)));
            if (!level.getBlockState(pos).canBeReplaced()) return Optional.of(Vec3.atCenterOf(pos.above()));
        }
        // With nothing hit, returns the point in the air at full range, so the result is never
        // empty.
        return Optional.of(eye.add(look.scale(range)));
    }

    private static Vec3 findSafeTeleport(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Walks back from the full range toward 2 blocks in 0.5 steps, so the farthest clear spot
        // wins; for range 12 that is at most 21 candidates.
        for (double distance = range; distance >= 2.0; distance -= 0.5) {
            // The vertical offset is clamped at zero, so looking down keeps the destination at
            // feet level, while looking up raises it.
            Vec3 candidate = player.position().add(look.x * distance, Math.max(0.0, look.y * distance), look.z * distance);
            BlockPos feet = BlockPos.containing(candidate);
            // Requires two replaceable blocks, one for the feet and one above, so the player fits.
            if (level.getBlockState(feet).canBeReplaced() && level.getBlockState(feet.above()).canBeReplaced()) {
                // Centres the destination horizontally on the block, with y at the block's floor.
                return new Vec3(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
            }
        }
        // When no clear spot exists, the destination falls back to 2 blocks ahead of the eyes
        // along the look.
        return eye.add(look.scale(2.0));
    }

    private static Vec3 flatLook(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // Looking straight up or down leaves an almost zero horizontal vector, so +Z is used as a
        // fixed fallback direction.
        return flat.lengthSqr() < 0.01 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    private static void spawnLightning(ServerLevel level, Vec3 pos) {
        // create can return null, in which case no bolt spawns but the sparks below are still
        // sent.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(pos.x, pos.y, pos.z);
            level.addFreshEntity(bolt);
        }
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y + 0.5, pos.z, 35, 0.6, 0.8, 0.6, 0.08);
    }

    private static void affectNearby(ServerLevel level, ServerPlayer player, double radius, Consumer<LivingEntity> action) {
        // The inflated box makes the area a cube, not a sphere, and the caster is excluded from
        // the action.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius), Entity::isAlive)) {
            if (entity != player) action.accept(entity);
        }
    }

    private static void ringParticles(ServerLevel level, Vec3 center, double radius, int count) {
        for (int i = 0; i < count; i++) {
            // Spaces count points evenly around the circle; for example, 36 points gives a
            // 10-degree step, all at the centre's height.
            double angle = Math.PI * 2 * i / count;
            level.sendParticles(ParticleTypes.CLOUD, center.x + Math.cos(angle) * radius, center.y, center.z + Math.sin(angle) * radius, 2, 0.08, 0.08, 0.08, 0.02);
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // Passing null as the player means no one is excluded, so the caster hears the sound too,
        // played at their block position.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }
}
