/*
 * Casts one Lumo-element spell, fixed when the item is constructed, when a player uses it. Use
 * runs only on the server. Each guard in use (silence, Lumomancy knowledge, cooldown, tier) fails
 * before anything is spent. Cast then sends control to one per-spell method, and only a true
 * result triggers the sigil, the cooldown, scroll consumption and spellbook wear. The spell
 * methods share private helpers for aiming, area selection, particles and sound, and hand
 * longer-lasting state to MisazaEvents: temporary light blocks, the prism shield, the calm song
 * and the radiant mark.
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
import net.minecraft.tags.EntityTypeTags;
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
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LumoSpellItem extends Item {
    /**
     * Chooses the display name, the "spell_" + id key used by both the tooltip and the tier check,
     * the cooldown length and the branch taken in cast.
     */
    private final LumoSpell spell;
    /**
     * When true, a successful cast by a non-creative player consumes the stack through
     * SpellUseHelper.consumeScroll; the flag is also handed to wearSpellbook on every successful
     * cast.
     */
    private final boolean consumable;
    /**
     * Prepended verbatim to the spell's display name in getName.
     */
    private final String namePrefix;

    public LumoSpellItem(LumoSpell spell, Properties properties) {
        // Defaults to a non-consumable item with an empty name prefix.
        this(spell, properties, false, "");
    }

    public LumoSpellItem(LumoSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name is built as a literal from prefix plus display name, not from a translation
        // key, and is always tinted with the Lumo element colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.LUMO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Uses the same "spell_" + id key that use passes to checkTier, so tooltip and tier gate
        // refer to the same entry.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.LUMO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this reports success so the use registers locally; every check and effect
        // below runs only in the server branch.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Each guard returns fail before any cooldown, consumption or wear is applied, so a
        // rejected cast costs the player nothing.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.LUMO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Lumomancy.").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.fail(stack);
        }
        // Players with instabuild (creative) skip the cooldown check entirely.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) {
            return InteractionResultHolder.fail(stack);
        }
        // A false result means the spell found nothing to act on; returning here skips the sigil,
        // cooldown, consumption and wear below.
        if (!cast((ServerLevel) level, serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.LUMO);
        // The cooldown is applied only after a successful cast, using the spell's own tick count.
        SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
        if (consumable && !serverPlayer.getAbilities().instabuild) {
            SpellUseHelper.consumeScroll(stack, serverPlayer);
        }
        // Runs after consumption for every successful cast, consumable or not.
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * As a switch expression with no default, it must name each LumoSpell constant to compile.
     * Spells that need a target return their method's result; all others always yield true.
     */
    private boolean cast(ServerLevel level, ServerPlayer player) {
        return switch (spell) {
            case SMITE -> smite(level, player);
            case INNER_LIGHT -> { innerLight(level, player); yield true; }
            case RADIANT_WELLSPRING -> { radiantWellspring(level, player); yield true; }
            case GUIDING_BEACON -> { guidingBeacon(level, player); yield true; }
            case SANCTUARY_BARRIER -> { sanctuaryBarrier(level, player); yield true; }
            case PURIFYING_BURST -> { purifyingBurst(level, player); yield true; }
            case LIGHT_BEAM -> { lightBeam(level, player); yield true; }
            case CALM_SONG -> { calmSong(level, player); yield true; }
            case HERE_COMES_THE_SUN -> { hereComesTheSun(level, player); yield true; }
            case CRUEL_SUN -> { cruelSun(level, player); yield true; }
            case THINK_FAST -> thinkFast(level, player);
            case THE_PERFECT_CURE -> perfectCure(level, player);
            case LIFEFORCE -> { lifeforce(level, player); yield true; }
            case LANTERN_TOUCH -> { lanternTouch(level, player); yield true; }
            case MENDING_GLEAM -> { mendingGleam(level, player); yield true; }
            case FLASH_STEP -> { flashStep(level, player); yield true; }
            case RADIANT_MARK -> radiantMark(level, player);
            case DAYBREAK_WARD -> { daybreakWard(level, player); yield true; }
            case PRISM_SHIELD -> {
                MisazaEvents.startLumoPrismShield(player, 240);
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 240, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 240, 0, true, false));
                ring(level, player.position().add(0, 1.0, 0), 2.0, 32);
                sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
                yield true;
            }
            case JUDGMENT_RAY -> { judgmentRay(level, player); yield true; }
            case FALSE_DAWN -> { falseDawn(level, player); yield true; }
        };
    }

    /**
     * Returns false only when findLookPosition yields no position; otherwise it always reports
     * success, even if the bolt entity could not be created.
     */
    private boolean smite(ServerLevel level, ServerPlayer player) {
        Vec3 target = findLookPosition(level, player, 24.0).orElse(null);
        if (target == null) {
            return false;
        }
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(target.x, target.y, target.z);
            level.addFreshEntity(bolt);
        }
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // The damage box spans 2 blocks either side horizontally and from 1 below to 3 above the
        // target point, a 4 by 4 by 4 volume.
        AABB area = new AABB(target.x - 2, target.y - 1, target.z - 2, target.x + 2, target.y + 3, target.z + 2);
        // The caster is excluded by the predicate. Undead take 12 and everything else 6, on top of
        // whatever the spawned bolt does itself.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, other -> other != player && other.isAlive())) {
            entity.hurt(damage, entity.getType().is(EntityTypeTags.UNDEAD) ? 12.0F : 6.0F);
        }
        sound(level, player, SoundEvents.TRIDENT_THUNDER.value());
        return true;
    }

    private void innerLight(ServerLevel level, ServerPlayer player) {
        player.heal(8.0F);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0));
        pillar(level, player.position(), 2.0, 12);
        sound(level, player, SoundEvents.BEACON_ACTIVATE);
    }

    private void radiantWellspring(ServerLevel level, ServerPlayer player) {
        // affectNearby filters only on isAlive, so the caster and any hostile mobs inside the box
        // are also healed by 6 and given Regeneration I.
        affectNearby(level, player, 6.0, entity -> {
            entity.heal(6.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0));
        });
        ring(level, player.position().add(0, 0.5, 0), 6.0, 32);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
    }

    private void guidingBeacon(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        // A light block at level 15 is placed at the caster's block position, and MisazaEvents
        // handles it for 600 ticks, the same length as the Night Vision below.
        BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
        MisazaEvents.placeTemporaryBlock(level, center, light, 600);
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 600, 0, true, false));
        pillar(level, Vec3.atCenterOf(center), 0.5, 9);
        sound(level, player, SoundEvents.BEACON_ACTIVATE);
    }

    private void sanctuaryBarrier(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player, 4.0, entity -> {
            // Only players receive Resistance II and Absorption II for 200 ticks; the caster
            // qualifies because affectNearby does not exclude it.
            if (entity instanceof Player) {
                entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 1));
                entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1));
            }
        });
        ring(level, player.position().add(0, 0.5, 0), 4.0, 28);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
    }

    private void purifyingBurst(ServerLevel level, ServerPlayer player) {
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Within the 5-block box, players lose harmful effects and undead non-players take 8
        // damage; other mobs are untouched.
        affectNearby(level, player, 5.0, entity -> {
            if (entity instanceof Player) {
                removeNegativeEffects(entity);
            } else if (entity.getType().is(EntityTypeTags.UNDEAD)) {
                entity.hurt(damage, 8.0F);
            }
        });
        removeNegativeEffects(player);
        ring(level, player.position().add(0, 1.0, 0), 5.0, 32);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    /**
     * Marches along the look ray and stops at the first non-replaceable block. The particle for
     * that sample is drawn before the break, so the beam visibly ends inside the wall.
     */
    private void lightBeam(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // UUIDs already damaged are remembered so an entity caught in several overlapping sample
        // boxes is hurt only once.
        Set<UUID> hit = new HashSet<>();
        // Samples run from 1.0 to 30.0 in 0.5 steps, which is 59 sample points; 0.5 is exact in
        // binary, so 30.0 is reached without drift.
        for (double distance = 1.0; distance <= 30.0; distance += 0.5) {
            Vec3 pos = eye.add(look.scale(distance));
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 2, 0.03, 0.03, 0.03, 0.01);
            if (!level.getBlockState(BlockPos.containing(pos)).canBeReplaced()) {
                break;
            }
            // Each sample checks a 2.4-block cube around the point, so consecutive cubes overlap
            // heavily.
            AABB area = new AABB(pos.x - 1.2, pos.y - 1.2, pos.z - 1.2, pos.x + 1.2, pos.y + 1.2, pos.z + 1.2);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, other -> other != player && other.isAlive())) {
                if (hit.add(entity.getUUID())) {
                    // Undead take 12 damage and everything else 8.
                    entity.hurt(damage, entity.getType().is(EntityTypeTags.UNDEAD) ? 12.0F : 8.0F);
                }
            }
        }
        sound(level, player, SoundEvents.BEACON_AMBIENT);
    }

    private void calmSong(ServerLevel level, ServerPlayer player) {
        // Passes 60 * 62 = 3720 and 12.0 to MisazaEvents; the self buffs below last only 60 ticks.
        MisazaEvents.startLumoCalmSong(level, player, 60 * 62, 12.0);
        player.heal(4.0F);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 60, 1, true, false));
        ring(level, player.position().add(0, 0.8, 0), 6.0, 40);
    }

    private void hereComesTheSun(ServerLevel level, ServerPlayer player) {
        // Rounds the day time down to the start of the current day, then adds 6000 (noon). For
        // example 30500 becomes 24000 + 6000 = 30000, so time can move backwards within the same
        // day.
        level.setDayTime((level.getDayTime() / 24000L) * 24000L + 6000L);
        pillar(level, player.position(), 3.5, 12);
        sound(level, player, SoundEvents.BEACON_ACTIVATE);
    }

    private void cruelSun(ServerLevel level, ServerPlayer player) {
        // The time of day is taken modulo 24000. From 13000 to 23000 inclusive, the caster gets
        // Weakness III for 500 ticks and a warning instead of a buff.
        long time = level.getDayTime() % 24000L;
        if (time >= 13000L && time <= 23000L) {
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 500, 2));
            player.displayClientMessage(Component.literal("The cruel sun drains your strength.").withStyle(ChatFormatting.YELLOW), true);
        } else {
            // Strength IV between 4000 and 8000 inclusive, otherwise Strength II. For example 6000
            // gives amplifier 3 and 12000 gives amplifier 1.
            int amp = time >= 4000L && time <= 8000L ? 3 : 1;
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 500, amp));
        }
        ring(level, player.position().add(0, 0.8, 0), 2.8, 26);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
    }

    private boolean thinkFast(ServerLevel level, ServerPlayer player) {
        // Fails with a message when nothing lies in the 30-block cone, so no cooldown is spent.
        Optional<LivingEntity> target = findLookTarget(level, player, 30.0);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.literal("No target found.").withStyle(ChatFormatting.YELLOW), true);
            return false;
        }
        LivingEntity entity = target.get();
        entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 160, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 160, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
        entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0));
        level.sendParticles(ParticleTypes.FLASH, entity.getX(), entity.getY() + 1, entity.getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, entity.getX(), entity.getY() + 1, entity.getZ(), 50, 1.0, 1.0, 1.0, 0.08);
        sound(level, player, SoundEvents.FIREWORK_ROCKET_BLAST);
        return true;
    }

    private boolean perfectCure(ServerLevel level, ServerPlayer player) {
        // Falls back to the caster when no entity is in the 20-block cone, so this spell never
        // fails.
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        LivingEntity entity = target.orElse(player);
        removeNegativeEffects(entity);
        // Healing by the full max health always tops the target up to max.
        entity.heal(entity.getMaxHealth());
        entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 2));
        entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 2));
        pillar(level, entity.position(), 1.5, 8);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
        return true;
    }

    private void lifeforce(ServerLevel level, ServerPlayer player) {
        // The 18-block box around the caster excludes only the caster itself.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(18.0), other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0, true, false));
            // The name is a snapshot of health at cast time, rounded, such as "Zombie 15/20". It
            // does not track later damage. A suffix from an earlier cast is replaced, not added to.
            entity.setCustomName(Component.literal(entity.getDisplayName().getString().replaceFirst(" \\d+/\\d+$", "") + " " + Math.round(entity.getHealth()) + "/" + Math.round(entity.getMaxHealth())));
            entity.setCustomNameVisible(true);
        }
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private void lanternTouch(ServerLevel level, ServerPlayer player) {
        BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Checks 10 cells at whole-block steps along the look ray. Lights are placed only in
        // replaceable cells, but the loop does not stop at walls, so cells beyond an obstacle can
        // still be lit.
        for (double distance = 1.0; distance <= 10.0; distance += 1.0) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(distance)));
            if (level.getBlockState(pos).canBeReplaced()) {
                MisazaEvents.placeTemporaryBlock(level, pos, light, 700);
            }
            level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 4, 0.18, 0.18, 0.18, 0.01);
        }
        // Every living entity in the 9-block box glows for 200 ticks.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(9.0), other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0, true, false));
        }
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private void mendingGleam(ServerLevel level, ServerPlayer player) {
        // Shares a budget of 18 durability points, spending it on main hand, then off hand, then
        // armor. For example, a main hand missing 10 and an off hand missing 20 receive 10 and 8,
        // and armor receives nothing.
        int repaired = 0;
        for (ItemStack stack : List.of(player.getMainHandItem(), player.getOffhandItem())) {
            repaired += repairStack(stack, 18 - repaired);
            if (repaired >= 18) {
                break;
            }
        }
        if (repaired < 18) {
            for (ItemStack armorStack : player.getArmorSlots()) {
                repaired += repairStack(armorStack, 18 - repaired);
                if (repaired >= 18) {
                    break;
                }
            }
        }
        if (repaired <= 0) {
            player.heal(3.0F);
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 0, true, false));
        }
        pillar(level, player.position(), 1.2, 8);
        sound(level, player, SoundEvents.EXPERIENCE_ORB_PICKUP);
    }

    /**
     * Returns the points actually restored, at most the stack's current damage. It returns 0 for a
     * non-positive budget, an empty stack or an undamaged stack.
     */
    private static int repairStack(ItemStack stack, int amount) {
        if (amount <= 0 || stack.isEmpty() || !stack.isDamaged()) {
            return 0;
        }
        int repair = Math.min(amount, stack.getDamageValue());
        stack.setDamageValue(stack.getDamageValue() - repair);
        return repair;
    }

    private void flashStep(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.position();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 destination = start;
        // Tries from 8 blocks down to 2 along the full look vector, vertical part included, so the
        // farthest spot wins. A spot qualifies when its feet and head cells are replaceable and
        // the cell below is not.
        for (double distance = 8.0; distance >= 2.0; distance -= 1.0) {
            Vec3 candidate = start.add(look.scale(distance));
            BlockPos feet = BlockPos.containing(candidate);
            if (level.getBlockState(feet).canBeReplaced()
                    && level.getBlockState(feet.above()).canBeReplaced()
                    && !level.getBlockState(feet.below()).canBeReplaced()) {
                // Snaps to the bottom centre of the chosen block. If no candidate qualifies,
                // destination stays at the start and the player teleports in place.
                destination = Vec3.atBottomCenterOf(feet);
                break;
            }
        }
        // Blindness hits entities around the departure point, because it is applied before the
        // teleport.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(3.0), other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, true, true));
        }
        player.teleportTo(destination.x, destination.y, destination.z);
        level.sendParticles(ParticleTypes.FLASH, start.x, start.y + 1, start.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, destination.x, destination.y + 1, destination.z, 45, 0.4, 0.6, 0.4, 0.08);
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
    }

    private boolean radiantMark(ServerLevel level, ServerPlayer player) {
        // Fails with a message when nothing lies in the 24-block cone.
        Optional<LivingEntity> target = findLookTarget(level, player, 24.0);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.literal("No target found.").withStyle(ChatFormatting.YELLOW), true);
            return false;
        }
        LivingEntity entity = target.get();
        MisazaEvents.markRadiant(entity, 360);
        entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 360, 0, true, false));
        entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 360, 0, true, true));
        pillar(level, entity.position(), 1.4, 8);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
        return true;
    }

    private void daybreakWard(ServerLevel level, ServerPlayer player) {
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // The predicate checks only isAlive, so the caster is included and, as a player, is
        // cleansed and given Regeneration I.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(7.0), Entity::isAlive)) {
            if (entity instanceof Player) {
                removeNegativeEffects(entity);
                entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 0, true, false));
            } else if (entity.getType().is(EntityTypeTags.UNDEAD)) {
                entity.hurt(damage, 10.0F);
                // Sets fire to at least 100 ticks without shortening a longer burn already in
                // place.
                entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 100));
            } else {
                // Every other living entity, passive animals included, gets Weakness II.
                entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 160, 1, true, true));
            }
        }
        ring(level, player.position().add(0, 0.9, 0), 7.0, 48);
        sound(level, player, SoundEvents.BEACON_ACTIVATE);
    }

    private void judgmentRay(ServerLevel level, ServerPlayer player) {
        // The centre is the look target, the first solid surface or the 28-block end point,
        // whichever findLookPosition reaches first.
        Vec3 center = findLookPosition(level, player, 28.0).orElse(player.position().add(player.getLookAngle().scale(12.0)));
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Damage is 16 if the centre block can see the sky, otherwise 11.
        boolean sky = level.canSeeSky(BlockPos.containing(center));
        for (int y = 0; y < 10; y++) {
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + y, center.z, 10, 0.35, 0.05, 0.35, 0.02);
        }
        level.sendParticles(ParticleTypes.FLASH, center.x, center.y + 1.0, center.z, 1, 0, 0, 0, 0);
        // Hits entities within 3 blocks horizontally and from 2 below to 5 above the centre,
        // excluding the caster.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center.x - 3, center.y - 2, center.z - 3, center.x + 3, center.y + 5, center.z + 3), other -> other != player && other.isAlive())) {
            entity.hurt(damage, sky ? 16.0F : 11.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 160, 0, true, false));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1, true, true));
        }
        sound(level, player, SoundEvents.BEACON_ACTIVATE);
    }

    private void falseDawn(ServerLevel level, ServerPlayer player) {
        // Sets time to tick 500 of the current day. For example 50000 becomes 48000 + 500 = 48500.
        level.setDayTime((level.getDayTime() / 24000L) * 24000L + 500L);
        BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
        // Covers a 9 by 5 by 9 region of 405 cells. Each replaceable cell has a 1 in 9 chance of a
        // light, about 45 lights if every cell is open.
        for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-4, -1, -4), player.blockPosition().offset(4, 3, 4))) {
            if (level.getBlockState(pos).canBeReplaced() && player.getRandom().nextInt(9) == 0) {
                // betweenClosed yields a reused mutable position, so immutable() is required
                // before handing it to code that keeps it.
                MisazaEvents.placeTemporaryBlock(level, pos.immutable(), light, 500);
            }
        }
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(12.0), other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 160, 0, true, true));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 1, true, true));
            // Every non-caster within 12 blocks is blinded and weakened; undead also take 9 damage
            // and burn for at least 160 ticks.
            if (entity.getType().is(EntityTypeTags.UNDEAD)) {
                entity.hurt(damage, 9.0F);
                entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 160));
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, true, false));
        ring(level, player.position().add(0, 1.0, 0), 10.0, 72);
        sound(level, player, SoundEvents.END_PORTAL_SPAWN);
    }

    private static void removeNegativeEffects(LivingEntity entity) {
        // Iterates over a copy because removeEffect changes the live effect collection, which
        // would otherwise break iteration.
        for (var effect : List.copyOf(entity.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                entity.removeEffect(effect.getEffect());
            }
        }
    }

    // Nearest living entity within range inside a narrow cone around the look direction.
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        // The search box is the caster's box swept along the look vector for the full range, then
        // grown by 2, so it contains the whole cone.
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search, entity -> entity != player && entity.isAlive() && !entity.isSpectator())
                .stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    // Distance is measured from the eye to the target's box centre. A dot product
                    // above 0.92 keeps targets within about 23 degrees of the look direction, and
                    // the 0.1 minimum avoids normalizing a near-zero vector.
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * An entity in the cone wins and gives its feet position. Otherwise the ray is stepped in 0.5
     * increments to the first non-replaceable block, and failing that the point at full range is
     * used. Each path returns a present Optional.
     */
    private static Optional<Vec3> findLookPosition(ServerLevel level, ServerPlayer player, double range) {
        Optional<LivingEntity> target = findLookTarget(level, player, range);
        if (target.isPresent()) {
            return Optional.of(target.get().position());
        }
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        for (double distance = 1.0; distance <= range; distance += 0.5) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(distance)));
            if (!level.getBlockState(pos).canBeReplaced()) {
                // Returns the centre of the cell above the block hit. For example, a hit at block
                // (10, 64, 5) gives (10.5, 65.5, 5.5).
                return Optional.of(Vec3.atCenterOf(pos.above()));
            }
        }
        return Optional.of(eye.add(look.scale(range)));
    }

    /**
     * Uses an axis-aligned box grown from the caster's bounding box, so corners reach beyond the
     * radius. It excludes no one, so the caster and hostile mobs are passed to the action.
     */
    private static void affectNearby(ServerLevel level, ServerPlayer player, double radius, Consumer<LivingEntity> action) {
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius), Entity::isAlive)) {
            action.accept(entity);
        }
    }

    private static void ring(ServerLevel level, Vec3 center, double radius, int count) {
        for (int i = 0; i < count; i++) {
            // Spaces count points evenly around the full circle. For example, 32 points are 2π/32
            // radians, or 11.25 degrees, apart.
            double angle = Math.PI * 2.0 * i / count;
            level.sendParticles(ParticleTypes.END_ROD, center.x + Math.cos(angle) * radius, center.y, center.z + Math.sin(angle) * radius, 2, 0.08, 0.08, 0.08, 0.01);
        }
    }

    private static void pillar(ServerLevel level, Vec3 center, double radius, int height) {
        for (int y = 0; y < height; y++) {
            // Layers are 0.45 blocks apart, so a height of 12 spans 0 to 4.95 blocks. The
            // horizontal spread is a fifth of the radius.
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + y * 0.45, center.z, 8, radius * 0.2, 0.1, radius * 0.2, 0.02);
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // A null player means the sound goes to every nearby client, the caster included, at the
        // caster's block position.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }
}
