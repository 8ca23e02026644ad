/*
 * Provides a held spell item for one magic element. On the server it checks, in order, that the
 * player is not silenced, knows the element, is off cooldown and passes the tier check, and only
 * then casts. A cast either fires a MagicProjectile along the player's view or, for HYDRO, hurts
 * and slows nearby non-player mobs inside a ring of water particles. After a cast the item draws a
 * casting sigil and sets a cooldown chosen by element. It then consumes the stack if it is a
 * consumable scroll, and wears the spellbook. The name and tooltip also come from the element.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SpellItem extends Item {

    private final MagicElement element;
    /**
     * When true, a successful cast outside creative mode consumes the stack through consumeScroll.
     */
    private final boolean consumable;
    /**
     * Prepended to the element's basic spell name to build the displayed name.
     */
    private final String namePrefix;

    /**
     * Builds a non-consumable spell whose name has no prefix.
     */
    public SpellItem(MagicElement element, Properties properties) {
        this(element, properties, false, "");
    }

    public SpellItem(MagicElement element, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.element = element;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The whole name, prefix included, takes the element's color.
        return Component.literal(namePrefix + element.basicSpellName()).withStyle(element.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The key is "spell_" plus the element id, the same key that use passes to checkTier.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + element.id(), element);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client returns success at once, and every check and the cast itself run only for a
        // ServerPlayer.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }

        // Silence and unknown-element failures show an action-bar message, while the cooldown and
        // tier failures below return fail without one from this method.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, element)) {
            serverPlayer.displayClientMessage(Component.literal("This spell resists you. Read a matching page first.").withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }
        // Creative (instabuild) players skip the cooldown check, but addSpellCooldown below still
        // runs for them.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + element.id())) {
            return InteractionResultHolder.fail(stack);
        }

        // The cast to ServerLevel holds because a ServerPlayer lives in a server level. The order
        // after the checks is cast, sigil, cooldown and then scroll consumption.
        cast((ServerLevel) level, serverPlayer);
        SpellUseHelper.spawnCastingSigil(serverPlayer, element);
        SpellUseHelper.addSpellCooldown(serverPlayer, this, cooldownTicks());
        // Creative players keep consumable scrolls.
        if (consumable && !serverPlayer.getAbilities().instabuild) {
            SpellUseHelper.consumeScroll(stack, serverPlayer);
        }
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * The cooldown is in ticks per element, so NECRO waits 80 ticks, which is four seconds at 20
     * ticks per second. The switch expression must cover every element, so a new element without a
     * case will not compile.
     */
    private int cooldownTicks() {
        return switch (element) {
            case PYRO, LUMO, MYSTO, CHRONO, CELESTO -> 60;
            case NECRO, FLUO -> 80;
            case HYDRO, ECO, AERO -> 40;
        };
    }

    private void cast(ServerLevel level, ServerPlayer player) {
        // HYDRO returns right after its burst, so it spawns no projectile and plays no castSound.
        if (element == MagicElement.HYDRO) {
            hydroBurst(level, player);
            return;
        }
        MagicProjectile projectile = new MagicProjectile(level, player, element);
        // The projectile follows the player's pitch and yaw, with no extra roll and zero
        // inaccuracy, at the element's speed.
        projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, projectileSpeed(), 0.0F);
        level.addFreshEntity(projectile);
        sound(level, player, castSound());
    }

    private void hydroBurst(ServerLevel level, ServerPlayer player) {
        DamageSource magic = MisazaEvents.spellDamage(level, player);
        // The radius of 6 inflates the caster's bounding box, so the area is a box rather than a
        // sphere. affectNearby includes the caster, who is extinguished but not hurt, and it skips
        // other players entirely.
        affectNearby(level, player, 6.0, entity -> {
            entity.clearFire();
            if (entity != player) {
                entity.hurt(magic, 5.0F);
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
            }
        });
        // The loop places 18 points at 20-degree steps on a circle of radius 2.5 around the
        // player. For example, i=9 gives an angle of π, so x = playerX − 2.5 and z = playerZ.
        for (int i = 0; i < 18; i++) {
            double angle = Math.PI * 2.0 * i / 18.0;
            double x = player.getX() + Math.cos(angle) * 2.5;
            double z = player.getZ() + Math.sin(angle) * 2.5;
            level.sendParticles(ParticleTypes.SPLASH, x, player.getY() + 0.5, z, 8, 0.2, 0.6, 0.2, 0.12);
            level.sendParticles(ParticleTypes.BUBBLE, x, player.getY() + 0.8, z, 4, 0.15, 0.35, 0.15, 0.04);
        }
        particles(level, ParticleTypes.SPLASH, player.position().add(0, 1, 0), 50);
        sound(level, player, SoundEvents.PLAYER_SPLASH);
    }

    /**
     * Launch speed varies by element, for example 1.65 for PYRO against 1.2 for FLUO.
     */
    private float projectileSpeed() {
        return switch (element) {
            case PYRO, CHRONO, CELESTO -> 1.65F;
            case NECRO, LUMO -> 1.35F;
            case FLUO -> 1.2F;
            case MYSTO -> 1.5F;
            case HYDRO -> 1.35F;
            case AERO -> 1.65F;
            case ECO -> 1.5F;
        };
    }

    private SoundEvent castSound() {
        return switch (element) {
            case PYRO -> SoundEvents.BLAZE_SHOOT;
            case HYDRO -> SoundEvents.PLAYER_SPLASH;
            case AERO -> SoundEvents.WIND_CHARGE_THROW;
            case ECO -> SoundEvents.GRASS_BREAK;
            case MYSTO -> SoundEvents.SHULKER_SHOOT;
            case LUMO -> SoundEvents.AMETHYST_BLOCK_CHIME;
            // SOUL_ESCAPE is a holder, so .value() unwraps it to a SoundEvent.
            case NECRO -> SoundEvents.SOUL_ESCAPE.value();
            case FLUO -> SoundEvents.WITCH_THROW;
            case CELESTO -> SoundEvents.FIREWORK_ROCKET_LAUNCH;
            case CHRONO -> SoundEvents.RESPAWN_ANCHOR_CHARGE;
        };
    }

    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, search,
                entity -> entity != player && entity.isAlive() && !entity.isSpectator());
        return candidates.stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    if (distance > range || distance < 0.1) {
                        return false;
                    }
                    return toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * Collects living entities in the caster's box grown by radius on every side and runs action
     * on each, skipping players other than the caster. The caster itself still reaches action, so
     * callers must exclude it themselves.
     */
    private static void affectNearby(ServerLevel level, ServerPlayer player, double radius, Consumer<LivingEntity> action) {
        AABB box = player.getBoundingBox().inflate(radius);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, Entity::isAlive)) {
            if (entity instanceof Player && entity != player) {
                continue;
            }
            action.accept(entity);
        }
    }

    private static void particles(ServerLevel level, ParticleOptions particle, Vec3 pos, int count) {
        // Sends one burst spread 0.6 blocks on each axis with a speed of 0.04.
        level.sendParticles(particle, pos.x, pos.y, pos.z, count, 0.6, 0.6, 0.6, 0.04);
    }

    private static void lineParticles(ServerLevel level, ParticleOptions particle, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        int steps = Math.max(4, (int) (delta.length() * 3.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 pos = start.add(delta.scale((double) i / steps));
            level.sendParticles(particle, pos.x, pos.y, pos.z, 2, 0.05, 0.05, 0.05, 0.01);
        }
    }

    private static MobEffectInstance randomEffect(RandomSource random, boolean allowPositive) {
        MobEffectInstance[] positive = {
                new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1),
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 160, 0),
                new MobEffectInstance(MobEffects.JUMP, 160, 1),
                new MobEffectInstance(MobEffects.REGENERATION, 120, 0),
                new MobEffectInstance(MobEffects.GLOWING, 160, 0)
        };
        MobEffectInstance[] negative = {
                new MobEffectInstance(MobEffects.POISON, 160, 0),
                new MobEffectInstance(MobEffects.WEAKNESS, 160, 0),
                new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 1),
                new MobEffectInstance(MobEffects.CONFUSION, 160, 0),
                new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 160, 1)
        };
        MobEffectInstance[] pool = allowPositive && random.nextBoolean() ? positive : negative;
        return pool[random.nextInt(pool.length)];
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // A null player makes the sound play for every nearby player, the caster included.
        level.playSound(null, BlockPos.containing(player.position()), sound, SoundSource.PLAYERS, 0.8F, 1.0F);
    }
}
