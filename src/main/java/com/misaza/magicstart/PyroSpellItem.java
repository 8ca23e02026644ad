/*
 * Turns right-clicks into Pyro spells: each item instance is bound to one spell, an optional
 * scroll flag and a name prefix. On the server, use checks silence, Pyro knowledge, the item
 * cooldown (skipped in creative) and the spell's tier. It then hands off to cast, which picks one
 * private method per spell. Only a cast that reports success triggers the casting sigil, the
 * cooldown, scroll consumption and spellbook wear. Ignite, The Homeland, Random Ignition and Hot
 * Meal can report failure; every other spell counts as cast. The spell methods share
 * look-targeting, surface-finding, particle and sound helpers, and hand timed effects to
 * MisazaEvents with durations in ticks.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PyroSpellItem extends Item {
    /**
     * Raw-to-cooked pairs used only by hotMeal; items not listed here are left untouched.
     * Map.ofEntries builds an immutable map and throws at class initialisation if a key repeats.
     */
    private static final java.util.Map<Item, Item> COOKING = java.util.Map.ofEntries(java.util.Map.entry(Items.BEEF, Items.COOKED_BEEF),
            java.util.Map.entry(Items.PORKCHOP, Items.COOKED_PORKCHOP), java.util.Map.entry(Items.CHICKEN, Items.COOKED_CHICKEN),
            java.util.Map.entry(Items.MUTTON, Items.COOKED_MUTTON), java.util.Map.entry(Items.RABBIT, Items.COOKED_RABBIT),
            java.util.Map.entry(Items.COD, Items.COOKED_COD), java.util.Map.entry(Items.SALMON, Items.COOKED_SALMON),
            java.util.Map.entry(Items.POTATO, Items.BAKED_POTATO), java.util.Map.entry(Items.KELP, Items.DRIED_KELP));

    private final PyroSpell spell;
    /**
     * When true the item is treated as a scroll and consumed after a successful cast, except for
     * players in creative mode.
     */
    private final boolean consumable;
    /**
     * Prepended verbatim to the spell's display name; the two-argument constructor passes an empty
     * string.
     */
    private final String namePrefix;

    /**
     * Default variant: not consumable, no name prefix.
     */
    public PyroSpellItem(PyroSpell spell, Properties properties) {
        this(spell, properties, false, "");
    }

    public PyroSpellItem(PyroSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name is built from the prefix and the spell's display name on every call instead of
        // a translation key, and coloured with the Pyro element colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.PYRO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, net.minecraft.world.item.TooltipFlag tooltipFlag) {
        // The key "spell_" + id is the same one the tier gate in use checks, so tooltip and gate
        // refer to the same spell entry.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.PYRO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client returns success without running any checks, which lets the hand animation
        // play; the server alone decides whether the spell happens.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Checks run in a fixed order: silence, Pyro knowledge, cooldown, then tier. Any failure
        // returns before cast, so nothing is spent and no cooldown starts.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.PYRO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Pyromancy.").withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }
        // Creative players skip the cooldown check, but a successful cast still records a cooldown
        // for them further down.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        // Tier gate for this spell.
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) {
            return InteractionResultHolder.fail(stack);
        }

        // The sigil, cooldown, consumption and wear steps happen only when cast returns true, so a
        // failed targeting attempt costs the player nothing.
        if (cast((ServerLevel) level, serverPlayer)) {
            SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.PYRO);
            SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
            // Scrolls are consumed only outside creative mode; non-consumable items are never
            // removed here.
            if (consumable && !serverPlayer.getAbilities().instabuild) {
                SpellUseHelper.consumeScroll(stack, serverPlayer);
            }
            // Runs after every successful cast, scroll or not; the consumable flag is passed
            // through so the helper can tell the two kinds apart.
            SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    /**
     * Spells whose method returns a boolean pass that result through; methods returning void
     * always count as a successful cast via yield true.
     */
    private boolean cast(ServerLevel level, ServerPlayer player) {
        return switch (spell) {
            case IGNITE -> ignite(level, player);
            case FIREBALL -> {
                fireball(level, player);
                yield true;
            }
            case FLAME_WALL -> {
                flameWall(level, player);
                yield true;
            }
            case BLAZING_DASH -> {
                blazingDash(level, player);
                yield true;
            }
            case INFERNO_NOVA -> {
                infernoNova(level, player);
                yield true;
            }
            case METEOR_SHOWER -> {
                meteorShower(level, player);
                yield true;
            }
            case CAUTERIZE -> {
                cauterize(level, player);
                yield true;
            }
            case THE_HOMELAND -> theHomeland(level, player);
            case RANDOM_IGNITION -> randomIgnition(level, player);
            case SPONTANEOUS_COMBUSTION -> {
                spontaneousCombustion(level, player);
                yield true;
            }
            case BURNING_RAIN -> {
                burningRain(level, player);
                yield true;
            }
            case HEATED_PICKAXE -> {
                heatedPickaxe(level, player);
                yield true;
            }
            case NETHER_ON_EARTH -> {
                netherOnEarth(level, player);
                yield true;
            }
            case BURNING_AURA -> {
                burningAura(level, player);
                yield true;
            }
            case BURNING_TSUNAMI -> {
                burningTsunami(level, player);
                yield true;
            }
            case FLAME_TORNADO -> {
                flameTornado(level, player);
                yield true;
            }
            case RAGING_FLAME -> {
                ragingFlame(level, player);
                yield true;
            }
            case HOT_MEAL -> hotMeal(level, player);
            case THE_FLOOR -> {
                theFloor(level, player);
                yield true;
            }
            case DRAGONS_BREATH -> {
                dragonsBreath(level, player);
                yield true;
            }
        };
    }

    /**
     * Prefers a living entity in a narrow cone within 18 blocks; only when none is found does it
     * fall back to setting a block alight.
     */
    private boolean ignite(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 18.0);
        if (target.isPresent()) {
            // The target burns for 120 ticks and also takes 3 fire damage at once.
            target.get().setRemainingFireTicks(120);
            target.get().hurt(level.damageSources().onFire(), 3.0f);
            level.sendParticles(ParticleTypes.FLAME, target.get().getX(), target.get().getY() + 1.0, target.get().getZ(), 30, 0.4, 0.6, 0.4, 0.04);
            sound(level, player, SoundEvents.FLINTANDSTEEL_USE);
            return true;
        }
        BlockPos pos = findLookBlock(level, player, 18.0);
        if (pos == null) {
            return false;
        }
        // Fire goes into the looked-at cell when it is replaceable, otherwise into the cell above;
        // that choice is checked once more so fire never overwrites a solid block.
        BlockPos firePos = level.getBlockState(pos).canBeReplaced() ? pos : pos.above();
        if (!level.getBlockState(firePos).canBeReplaced()) {
            return false;
        }
        // The fire is temporary and is given a lifetime of 240 ticks through MisazaEvents.
        MisazaEvents.placeTemporaryBlock(level, firePos, Blocks.FIRE.defaultBlockState(), 240);
        sound(level, player, SoundEvents.FLINTANDSTEEL_USE);
        return true;
    }

    private void fireball(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Explosion power 2, flying along the normalised look vector, owned by the caster.
        LargeFireball fireball = new LargeFireball(level, player, look.normalize(), 2);
        // Placed 1.5 blocks ahead horizontally and 0.2 below eye level; the vertical look
        // component is not used for the offset.
        fireball.setPos(player.getX() + look.x * 1.5, player.getEyeY() - 0.2, player.getZ() + look.z * 1.5);
        level.addFreshEntity(fireball);
        sound(level, player, SoundEvents.GHAST_SHOOT);
    }

    private void flameWall(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // Looking almost straight up or down leaves a near-zero horizontal vector that has no
        // usable direction, so +Z is used instead.
        if (flat.lengthSqr() < 0.01) flat = new Vec3(0.0, 0.0, 1.0);
        flat = flat.normalize();
        // Rotating the flat forward vector 90 degrees in the horizontal plane gives the wall's run
        // direction; for forward (1,0,0) this is (0,0,1).
        Vec3 perpendicular = new Vec3(-flat.z, 0.0, flat.x);
        BlockPos center = findLookBlock(level, player, 12.0);
        // With no block within 12, the wall centres 6 blocks ahead of the player's feet and is
        // then snapped to a nearby surface.
        if (center == null) center = BlockPos.containing(player.position().add(flat.scale(6.0)));
        center = surfaceAt(level, center);
        // 9 columns (-4 to 4 along the perpendicular) by 3 rows gives 27 cells. For forward +X,
        // width -4 lands 4 blocks toward -Z. Fire is only placed in replaceable cells, but
        // particles appear in all 27.
        for (int width = -4; width <= 4; width++) {
            for (int height = 0; height < 3; height++) {
                BlockPos pos = BlockPos.containing(Vec3.atBottomCenterOf(center).add(perpendicular.scale(width)).add(0.0, height, 0.0));
                if (level.getBlockState(pos).canBeReplaced()) {
                    MisazaEvents.placeTemporaryBlock(level, pos, Blocks.FIRE.defaultBlockState(), 160);
                }
                level.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 2, 0.15, 0.2, 0.15, 0.04);
            }
        }
        sound(level, player, SoundEvents.FIRECHARGE_USE);
    }

    private void blazingDash(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Adds 1.7 times the horizontal look plus a small 0.18 lift to the current velocity, so
        // existing momentum is kept.
        player.setDeltaMovement(player.getDeltaMovement().add(look.x * 1.7, 0.18, look.z * 1.7));
        // Marking the player hurt makes the server send the changed velocity to the client;
        // without it the dash would not move the player client-side.
        player.hurtMarked = true;
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 0));
        // The timed dash behaviour lasts 60 ticks, shorter than the 100-tick fire resistance
        // granted just before.
        MisazaEvents.startBlazingDash(player, 60);
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.6, player.getZ(), 45, 0.4, 0.4, 0.4, 0.08);
        sound(level, player, SoundEvents.FIRECHARGE_USE);
    }

    private void infernoNova(ServerLevel level, ServerPlayer player) {
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // The area is the player's box grown 5 blocks on every side; the caster is excluded below.
        AABB area = player.getBoundingBox().inflate(5.0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity == player) continue;
            entity.hurt(damage, 10.0f);
            entity.setRemainingFireTicks(120);
            // Pushes each target along the horizontal vector from caster to target with a fixed
            // 0.45 upward part, so farther targets get a larger horizontal push.
            entity.push(entity.getX() - player.getX(), 0.45, entity.getZ() - player.getZ());
            entity.hurtMarked = true;
        }
        // A 7x7 square at foot level is trimmed to a rough disk by the squared-distance test:
        // offset (3,1) gives 9+1=10 and is kept, (3,2) gives 13 and is skipped.
        for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-3, 0, -3), player.blockPosition().offset(3, 0, 3))) {
            if (pos.distSqr(player.blockPosition()) > 10.0) continue;
            if (level.getBlockState(pos).canBeReplaced()) {
                MisazaEvents.placeTemporaryBlock(level, pos, Blocks.FIRE.defaultBlockState(), 100);
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 120, 0));
        // The caster is launched upward by 1.1 after the blast, with 120 ticks of fire resistance
        // to survive the flames around them.
        player.setDeltaMovement(player.getDeltaMovement().add(0.0, 1.1, 0.0));
        player.hurtMarked = true;
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.8, player.getZ(), 120, 2.8, 1.2, 2.8, 0.12);
        level.sendParticles(ParticleTypes.LAVA, player.getX(), player.getY() + 0.4, player.getZ(), 35, 2.2, 0.8, 2.2, 0.08);
        sound(level, player, SoundEvents.GENERIC_EXPLODE.value());
    }

    private void meteorShower(ServerLevel level, ServerPlayer player) {
        // The target is the looked-at block within 24, or the point 10 blocks along the look
        // vector when nothing is hit.
        Vec3 center = Vec3.atCenterOf(Optional.ofNullable(findLookBlock(level, player, 24.0))
                .orElse(BlockPos.containing(player.position().add(player.getLookAngle().scale(10.0)))));
        for (int i = 0; i < 9; i++) {
            // Nine meteors spawn within ±5 blocks of the centre horizontally and 15 to 21 blocks
            // above it.
            double x = center.x + (player.getRandom().nextDouble() - 0.5) * 10.0;
            double z = center.z + (player.getRandom().nextDouble() - 0.5) * 10.0;
            double y = center.y + 15.0 + player.getRandom().nextDouble() * 6.0;
            // The fall direction is almost straight down with a slight tilt toward the centre: a
            // meteor 5 blocks east gets an x part of -0.1 before normalising.
            Vec3 fall = new Vec3((center.x - x) * 0.02, -1.0, (center.z - z) * 0.02).normalize();
            LargeFireball meteor = new LargeFireball(level, player, fall, 2);
            meteor.setPos(x, y, z);
            // The velocity is set directly at 1.15 times the unit direction, overriding whatever
            // the constructor gave the fireball.
            meteor.setDeltaMovement(fall.scale(1.15));
            level.addFreshEntity(meteor);
            level.sendParticles(ParticleTypes.FLAME, x, y, z, 30, 0.7, 0.7, 0.7, 0.08);
        }
        level.sendParticles(ParticleTypes.LAVA, center.x, center.y + 4.0, center.z, 45, 4.5, 2.0, 4.5, 0.08);
        sound(level, player, SoundEvents.GHAST_SHOOT);
    }

    private void cauterize(ServerLevel level, ServerPlayer player) {
        // The fire damage is taken first, then any burning is cleared, so the cost is a single
        // 4-point hit.
        player.hurt(level.damageSources().onFire(), 4.0f);
        player.clearFire();
        // Amplifier 1 means Regeneration II for 160 ticks, paired with fire resistance of the same
        // length.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 160, 1));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 160, 0));
        ringParticles(level, player.position().add(0.0, 0.8, 0.0), 1.6, 20);
        sound(level, player, SoundEvents.FIRE_EXTINGUISH);
    }

    /** The Homeland: a player with Pyro affinity crosses between the Overworld and
     *  the Nether, with the horizontal position scaled 8:1, and lands on the first
     *  safe floor in the target column. A player without Pyro affinity is sent to
     *  their respawn point if it is in the current dimension, otherwise to the
     *  world spawn. Returns false (no cooldown) if the target dimension isn't
     *  available.
     */
    private boolean theHomeland(ServerLevel level, ServerPlayer player) {
        // No Pyro affinity: behave like a respawn — respawn point, else world spawn.
        if (!MagicState.hasAffinity(player, MagicElement.PYRO)) {
            // A respawn point in the current level is kept. Without one, or when it belongs to
            // another dimension, the player goes to the world spawn in the Overworld.
            BlockPos respawn = player.getRespawnPosition();
            // The current level is kept as the destination unless the respawn point is missing or
            // recorded for another dimension.
            ServerLevel home = level;
            if (respawn == null
                    || (player.getRespawnDimension() != null && player.getRespawnDimension() != level.dimension())) {
                home = player.server.overworld();
                respawn = home.getSharedSpawnPos();
            }
            Vec3 target = Vec3.atBottomCenterOf(respawn);
            // changeDimension is used even when home is the current level, so the same call
            // handles a same-dimension move and a cross-dimension one.
            player.changeDimension(new DimensionTransition(home, target, Vec3.ZERO,
                    player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
            home.sendParticles(ParticleTypes.FLAME, target.x, target.y + 1.0, target.z, 40, 0.6, 1.0, 0.6, 0.06);
            sound(home, player, SoundEvents.FIRECHARGE_USE);
            return true;
        }

        ResourceKey<Level> currentDim = level.dimension();
        // Any dimension other than the Nether, including the End, sends the player to the Nether.
        ResourceKey<Level> targetDim = currentDim.equals(Level.NETHER) ? Level.OVERWORLD : Level.NETHER;
        ServerLevel destination = player.server.getLevel(targetDim);
        if (destination == null) {
            // Returning false here means use applies no cooldown and consumes no scroll.
            player.displayClientMessage(Component.literal("That homeland is sealed off.").withStyle(ChatFormatting.RED), true);
            return false;
        }

        // 1 Nether block = 8 Overworld blocks: going down from the Overworld divides
        // the horizontal position by 8, going up from the Nether multiplies it by 8.
        double scale = currentDim.equals(Level.OVERWORLD) && targetDim.equals(Level.NETHER) ? 0.125
                : currentDim.equals(Level.NETHER) && targetDim.equals(Level.OVERWORLD) ? 8.0 : 1.0;
        // Example: Overworld x=800, z=-160 becomes Nether x=100, z=-20. Going from the End uses
        // scale 1.0. The scan starts at y 90 for the Nether and 200 otherwise, and
        // findHomelandSpot clamps it.
        BlockPos searchStart = BlockPos.containing(player.getX() * scale,
                targetDim.equals(Level.NETHER) ? 90.0 : 200.0, player.getZ() * scale);
        BlockPos safe = findHomelandSpot(destination, searchStart);
        // Arrival is the bottom centre of the found cell, so the player stands on the floor block
        // beneath it.
        Vec3 arrival = Vec3.atBottomCenterOf(safe);

        // Departure effects play in the old level before the move; matching ones play at the
        // arrival point afterwards.
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.6, 1.0, 0.6, 0.06);
        sound(level, player, SoundEvents.FIRECHARGE_USE);
        player.changeDimension(new DimensionTransition(destination, arrival, Vec3.ZERO,
                player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
        destination.sendParticles(ParticleTypes.FLAME, arrival.x, arrival.y + 1.0, arrival.z, 60, 0.8, 1.2, 0.8, 0.06);
        sound(destination, player, SoundEvents.FIRECHARGE_USE);
        return true;
    }

    /** Find a landing spot near {@code start} in {@code level}, scanning down the
     * column for a solid floor that isn't lava, fire, soul fire or magma, with two
     * clear blocks of headroom. Falls back to the start column at the clamped
     * height. The scan starts at most at 120 in the Nether, below the bedrock
     * roof, and just under the build limit elsewhere. */
    private static BlockPos findHomelandSpot(ServerLevel level, BlockPos start) {
        // Starting two above the minimum build height keeps the floor lookup one block below
        // inside the world.
        int minY = level.getMinBuildHeight() + 2;
        int ceiling = level.dimension().equals(Level.NETHER)
                ? 120 : level.getMaxBuildHeight() - 2;
        // Example: a start at y 200 in the Nether is clamped to 120; an Overworld start at y 200
        // stays 200 unless the build limit is lower.
        int yStart = Math.max(minY, Math.min(ceiling, start.getY()));
        for (int y = yStart; y >= minY; y--) {
            BlockPos check = new BlockPos(start.getX(), y, start.getZ());
            BlockState floor = level.getBlockState(check.below());
            BlockState feet = level.getBlockState(check);
            BlockState head = level.getBlockState(check.above());
            boolean safeFloor = !floor.isAir() && !floor.canBeReplaced() && !floor.is(Blocks.LAVA)
                    && !floor.is(Blocks.FIRE) && !floor.is(Blocks.SOUL_FIRE) && !floor.is(Blocks.MAGMA_BLOCK);
            boolean clearAbove = (feet.isAir() || feet.canBeReplaced()) && (head.isAir() || head.canBeReplaced());
            if (safeFloor && clearAbove) {
                return check;
            }
        }
        // If no column cell passes, the clamped start height is returned without any further
        // check.
        return new BlockPos(start.getX(), yStart, start.getZ());
    }

    private void burningAura(ServerLevel level, ServerPlayer player) {
        // The aura and its fire resistance share the same 360-tick duration.
        MisazaEvents.startBurningAura(player, 360);
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 360, 0));
        ringParticles(level, player.position().add(0.0, 1.0, 0.0), 1.6, 24);
        sound(level, player, SoundEvents.BLAZE_AMBIENT);
    }

    private void ragingFlame(ServerLevel level, ServerPlayer player) {
        // The missing-health fraction runs from 0 to 1; the Math.max guards keep it non-negative
        // and avoid dividing by a zero maximum.
        float missing = Math.max(0.0f, player.getMaxHealth() - player.getHealth()) / Math.max(1.0f, player.getMaxHealth());
        // Example: 5 of 20 health gives missing 0.75, so strength min(4,1+3)=4, haste min(3,1+2)=3
        // and speed min(2,1+1)=2. At full health all three are 1. Amplifiers are zero-based, so 1
        // means level II.
        int strength = Math.min(4, 1 + (int) (missing * 4.0f));
        int haste = Math.min(3, 1 + (int) (missing * 3.0f));
        int speed = Math.min(2, 1 + (int) (missing * 2.0f));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 500, strength));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 500, haste));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 500, speed));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 500, 0));
        // Buffs, fire resistance and the MisazaEvents state all use 500 ticks so they end
        // together.
        MisazaEvents.startRagingFlame(player, 500);
        ringParticles(level, player.position().add(0.0, 1.0, 0.0), 2.4, 28);
        sound(level, player, SoundEvents.BLAZE_AMBIENT);
    }

    private boolean hotMeal(ServerLevel level, ServerPlayer player) {
        int cooked = 0;
        // Scans every slot of the player's inventory container, not just the hotbar.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            Item cookedItem = COOKING.get(stack.getItem());
            if (cookedItem == null) continue;
            // The slot is replaced by a fresh stack holding only the cooked item and the same
            // count; nothing else from the raw stack is copied.
            player.getInventory().setItem(i, new ItemStack(cookedItem, stack.getCount()));
            cooked += stack.getCount();
        }
        // With nothing cooked the cast fails, so use applies no cooldown.
        if (cooked <= 0) {
            player.displayClientMessage(Component.literal("No raw food to cook.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.5, 0.5, 0.5, 0.04);
        sound(level, player, SoundEvents.FURNACE_FIRE_CRACKLE);
        return true;
    }

    private void theFloor(ServerLevel level, ServerPlayer player) {
        int radius = 4;
        // The disk sits in the layer directly under the player's feet.
        BlockPos center = player.blockPosition().below();
        BlockState lava = Blocks.LAVA.defaultBlockState();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Cells with dx²+dz² above 16 are skipped, so corners such as (3,3), where the sum
                // is 18, stay untouched.
                if (dx * dx + dz * dz > radius * radius) continue;
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState existing = level.getBlockState(pos);
                // Only solid blocks turn to lava; air and replaceable cells such as plants are
                // skipped.
                if (existing.isAir() || existing.canBeReplaced()) continue;
                // placeRestoringBlock is given 120 ticks, while the caster's fire resistance lasts
                // 160, covering the whole lava period.
                MisazaEvents.placeRestoringBlock(level, pos, lava, 120);
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 160, 0));
        level.sendParticles(ParticleTypes.LAVA, player.getX(), player.getY(), player.getZ(), 40, radius, 0.2, radius, 0.04);
        sound(level, player, SoundEvents.LAVA_POP);
        player.displayClientMessage(Component.literal("The floor becomes molten lava.").withStyle(ChatFormatting.RED), true);
    }

    private void dragonsBreath(ServerLevel level, ServerPlayer player) {
        // Breath lasts 60 ticks and fire resistance 80, so protection outlasts the effect.
        MisazaEvents.startDragonsBreath(player, 60);
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0));
        sound(level, player, SoundEvents.BLAZE_SHOOT);
    }

    private void burningRain(ServerLevel level, ServerPlayer player) {
        BlockPos look = findLookBlock(level, player, 22.0);
        // Without a hit block the centre is 8 blocks along the full look vector and may be in
        // mid-air.
        Vec3 center = look != null ? Vec3.atCenterOf(look) : player.position().add(player.getLookAngle().scale(8.0));
        // The rain itself is run by MisazaEvents for 120 ticks around this centre.
        MisazaEvents.startBurningRain(level, player, center, 120);
        level.sendParticles(ParticleTypes.LAVA, center.x, center.y + 8.0, center.z, 30, 3.5, 1.5, 3.5, 0.04);
        sound(level, player, SoundEvents.GENERIC_BURN);
    }

    private void burningTsunami(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // The wave starts 2 blocks ahead horizontally and half a block below the feet; the full
        // look vector, including pitch, goes to startTsunami.
        Vec3 origin = player.position().add(look.x * 2.0, -0.5, look.z * 2.0);
        MisazaEvents.startTsunami(level, player, origin, look, true);
        level.sendParticles(ParticleTypes.LAVA, origin.x, origin.y + 1.0, origin.z, 60, 1.5, 1.0, 1.5, 0.08);
        sound(level, player, SoundEvents.LAVA_AMBIENT);
    }

    private void flameTornado(ServerLevel level, ServerPlayer player) {
        BlockPos look = findLookBlock(level, player, 20.0);
        // The tornado stands on the bottom centre of the looked-at cell, or 5 blocks along the
        // look vector when nothing is hit within 20.
        Vec3 origin = look != null ? Vec3.atBottomCenterOf(look) : player.position().add(player.getLookAngle().scale(5.0));
        MisazaEvents.startFlameTornado(level, player, origin, 240);
        // 24 evenly spaced flame particles mark a 3-block ring at the base; the tornado itself
        // runs 240 ticks in MisazaEvents.
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0 * i / 24.0;
            level.sendParticles(ParticleTypes.FLAME, origin.x + Math.cos(angle) * 3.0, origin.y + 0.5, origin.z + Math.sin(angle) * 3.0, 1, 0.05, 0.1, 0.05, 0.02);
        }
        sound(level, player, SoundEvents.FIRECHARGE_USE);
    }

    private void heatedPickaxe(ServerLevel level, ServerPlayer player) {
        // The heated pickaxe state lasts 600 ticks.
        MisazaEvents.startHeatedPickaxe(player, 600);
        ringParticles(level, player.position().add(0.0, 1.0, 0.0), 1.0, 16);
        sound(level, player, SoundEvents.FURNACE_FIRE_CRACKLE);
        player.displayClientMessage(Component.literal("Your pickaxe glows with heat.").withStyle(ChatFormatting.RED), true);
    }

    private void netherOnEarth(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = 7;
        // The area is a radius-7 disk in x and z across 8 layers, from 2 below to 5 above the
        // player's block.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                for (int dy = -2; dy <= 5; dy++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    BlockState replacement = mapNetherBlock(state);
                    if (replacement == null) continue;
                    // Replacements use setBlock directly rather than the temporary or restoring
                    // block helpers used by the other spells here.
                    level.setBlock(pos, replacement, Block.UPDATE_ALL);
                }
            }
        }
        // Amplifier 3 is Strength IV for 240 ticks.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 240, 3));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 240, 0));
        // Spawn a handful of Nether mobs around the player
        EntityType<?>[] mobPool = {EntityType.ZOMBIFIED_PIGLIN, EntityType.WITHER_SKELETON, EntityType.BLAZE};
        for (int i = 0; i < 6; i++) {
            double angle = level.getRandom().nextDouble() * Math.PI * 2;
            // Spawn distance runs from 3 up to 8 blocks (3 plus up to radius minus 2); offsets are
            // cut to whole blocks, one layer above the player's block.
            double dist = 3.0 + level.getRandom().nextDouble() * (radius - 2);
            BlockPos spawn = center.offset((int) (Math.cos(angle) * dist), 1, (int) (Math.sin(angle) * dist));
            EntityType<?> type = mobPool[level.getRandom().nextInt(mobPool.length)];
            Entity spawned = type.spawn(level, spawn, net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED);
            // spawn may return null; the instanceof check skips that case, and a spawned mob has
            // its target cleared.
            if (spawned instanceof Mob living) {
                living.setTarget(null);
            }
        }
        for (int i = 0; i < 28; i++) {
            double angle = Math.PI * 2 * i / 28.0;
            level.sendParticles(ParticleTypes.FLAME, player.getX() + Math.cos(angle) * 3.5, player.getY() + 0.5, player.getZ() + Math.sin(angle) * 3.5, 2, 0.1, 0.2, 0.1, 0.04);
        }
        sound(level, player, SoundEvents.PORTAL_TRIGGER);
        player.displayClientMessage(Component.literal("The Nether spills into the world...").withStyle(ChatFormatting.RED), true);
    }

    /** Set every living entity roughly in front of the player, within range, on fire. */
    private boolean randomIgnition(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // The box reaches 28 blocks along the look and is widened by 4, then filtered by exact
        // distance and angle below.
        AABB search = player.getBoundingBox().expandTowards(look.scale(28.0)).inflate(4.0);
        int ignited = 0;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, search, Entity::isAlive)) {
            if (entity == player) continue;
            Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
            double distance = toEntity.length();
            // Distance is measured from the eye to the centre of the entity's box; anything closer
            // than 0.1 is skipped.
            if (distance > 28.0 || distance < 0.1) continue;
            // A dot product of at least 0.3 keeps entities within about 72 degrees of the look
            // direction, much wider than findLookTarget's cone.
            if (toEntity.normalize().dot(look) < 0.3) continue; // roughly in front of player
            // Targets burn for 100 ticks but take no direct damage here.
            entity.setRemainingFireTicks(100);
            level.sendParticles(ParticleTypes.FLAME, entity.getX(), entity.getY() + 0.7, entity.getZ(), 8, 0.3, 0.4, 0.3, 0.04);
            ignited++;
        }
        // With no entity ignited the cast fails and no cooldown is applied.
        if (ignited == 0) {
            player.displayClientMessage(Component.literal("No valid targets in sight.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        sound(level, player, SoundEvents.FIRECHARGE_USE);
        return true;
    }

    /** Spawn a moderate explosion at look target. */
    private void spontaneousCombustion(ServerLevel level, ServerPlayer player) {
        BlockPos look = findLookBlock(level, player, 18.0);
        Vec3 target = look != null ? Vec3.atCenterOf(look) : player.position().add(player.getLookAngle().scale(6.0));
        // Power 4 with the TNT interaction mode, and the player as the exploding entity.
        level.explode(player, target.x, target.y, target.z, 4.0f, Level.ExplosionInteraction.TNT);
        level.sendParticles(ParticleTypes.FLAME, target.x, target.y + 0.5, target.z, 24, 0.6, 0.6, 0.6, 0.08);
        sound(level, player, SoundEvents.GENERIC_EXPLODE.value());
    }

    /**
     * Soil becomes netherrack, sand and red sand soul sand, gravel basalt, water lava, logs
     * crimson stems, planks crimson planks, leaves nether wart blocks; anything else returns null
     * and is left alone. Replacements use default states, so properties like a log's axis are not
     * carried over.
     */
    private static BlockState mapNetherBlock(BlockState state) {
        if (!state.is(Blocks.GRASS_BLOCK) && !state.is(Blocks.DIRT) && !state.is(Blocks.COARSE_DIRT)
                && !state.is(Blocks.PODZOL)) {
            if (!state.is(Blocks.SAND) && !state.is(Blocks.RED_SAND)) {
                if (state.is(Blocks.GRAVEL)) {
                    return Blocks.BASALT.defaultBlockState();
                }
                if (state.is(Blocks.WATER)) {
                    return Blocks.LAVA.defaultBlockState();
                }
                if (state.is(BlockTags.LOGS)) {
                    return Blocks.CRIMSON_STEM.defaultBlockState();
                }
                if (state.is(BlockTags.PLANKS)) {
                    return Blocks.CRIMSON_PLANKS.defaultBlockState();
                }
                return state.is(BlockTags.LEAVES) ? Blocks.NETHER_WART_BLOCK.defaultBlockState() : null;
            }
            return Blocks.SOUL_SAND.defaultBlockState();
        }
        return Blocks.NETHERRACK.defaultBlockState();
    }

    /**
     * Candidates come from the look-extended box inflated by 2 and exclude the caster, dead
     * entities and spectators.
     */
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, search, entity -> entity != player && entity.isAlive() && !entity.isSpectator());
        return candidates.stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    // A dot product above 0.92 is a cone of about 23 degrees; distance is from the
                    // eye to the entity's box centre.
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * Steps along the look ray in half-block increments from 0.5 up to range, so a range of 18
     * samples 36 points.
     */
    private static BlockPos findLookBlock(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        BlockPos lastAir = null;
        for (double distance = 0.5; distance <= range; distance += 0.5) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(distance)));
            if (!level.getBlockState(pos).canBeReplaced()) {
                // Returns the last replaceable cell before the first blocking one. If the very
                // first sample already blocks, the cell above it is used instead.
                return lastAir != null ? lastAir : pos.relative(net.minecraft.core.Direction.UP);
            }
            lastAir = pos.immutable();
        }
        // When nothing blocks, the last sampled cell at the far end of the ray is returned; null
        // is only possible when range is below 0.5.
        return lastAir;
    }

    private static BlockPos surfaceAt(ServerLevel level, BlockPos pos) {
        // Scans 13 cells, from 4 above to 8 below, and takes the first replaceable cell resting on
        // a non-replaceable one; otherwise the input position is returned unchanged.
        for (int y = pos.getY() + 4; y >= pos.getY() - 8; y--) {
            BlockPos candidate = new BlockPos(pos.getX(), y, pos.getZ());
            if (!level.getBlockState(candidate.below()).canBeReplaced() && level.getBlockState(candidate).canBeReplaced()) {
                return candidate;
            }
        }
        return pos;
    }

    private static void ringParticles(ServerLevel level, Vec3 center, double radius, int count) {
        for (int i = 0; i < count; i++) {
            // Points are spaced evenly around the circle, count of them, each emitting 3 flame
            // particles at the same height.
            double angle = Math.PI * 2.0 * i / count;
            level.sendParticles(ParticleTypes.FLAME, center.x + Math.cos(angle) * radius, center.y, center.z + Math.sin(angle) * radius, 3, 0.08, 0.15, 0.08, 0.03);
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // The null player argument sends the sound to everyone nearby, caster included, at volume
        // 0.9 and normal pitch.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9f, 1.0f);
    }
}
