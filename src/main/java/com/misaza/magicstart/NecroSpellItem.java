/*
 * Implements a necromancy spell item. On the server, use() checks silence, element knowledge,
 * cooldown and tier, then dispatches on the NecroSpell value to a helper that spawns minions,
 * applies area or targeted effects, or teleports. The helpers share a few utilities for area
 * queries, look-target picking, particle bursts and sounds. Banish is the one spell that keeps
 * state: the first cast sends the looked-at entity to another dimension and records its id and
 * return point in the caster's persistent data, and the next cast reads them back, returns the
 * entity and clears the flag. Cooldown, scroll use and spellbook wear follow only a cast that
 * succeeded.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class NecroSpellItem extends Item {
    /**
     * 20 ticks per second * 60 * 5 = 6000 ticks, five minutes. This is the lifetime handed to
     * summon tracking and the duration of the empowered army buffs.
     */
    private static final int SUMMON_LIFETIME = 20 * 60 * 5;
    /**
     * Keys in the caster's persistent data. BANISH_ACTIVE marks a pending recall, and the others
     * hold the target UUID, both dimension ids and the target's original coordinates that the
     * recall reads back.
     */
    private static final String BANISH_ACTIVE = "misaza.necro_banish_active";
    private static final String BANISH_TARGET = "misaza.necro_banish_target";
    private static final String BANISH_RETURN_DIM = "misaza.necro_banish_return_dim";
    private static final String BANISH_RETURN_X = "misaza.necro_banish_return_x";
    private static final String BANISH_RETURN_Y = "misaza.necro_banish_return_y";
    private static final String BANISH_RETURN_Z = "misaza.necro_banish_return_z";
    private static final String BANISH_TARGET_DIM = "misaza.necro_banish_target_dim";

    private final NecroSpell spell;
    /**
     * When true the stack is a scroll that a successful cast uses up, except for creative players.
     */
    private final boolean consumable;
    private final String namePrefix;

    /**
     * Defaults to a reusable item with no name prefix.
     */
    public NecroSpellItem(NecroSpell spell, Properties properties) {
        this(spell, properties, false, "");
    }

    public NecroSpellItem(NecroSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The prefix goes directly before the spell's display name, and the whole name takes the
        // NECRO element colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.NECRO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The key "spell_" + id is the same key use() passes to the tier check.
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.NECRO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success so the hand animates. Every real effect and state change
        // runs on the server below.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Checks run in order: silence, element knowledge, cooldown, then tier. Any failure
        // returns fail before cast, so no cooldown is added and no scroll is consumed.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.NECRO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Necromancy.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }

        // Creative (instabuild) players skip the cooldown check entirely.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) {
            return InteractionResultHolder.fail(stack);
        }

        // This is read before cast because the recall branch clears BANISH_ACTIVE and the outgoing
        // branch sets it. Read afterwards, it would invert which Banish cast counts as the recall.
        // True here means this cast is a recall.
        boolean banishReturn = spell == NecroSpell.BANISH && serverPlayer.getPersistentData().getBoolean(BANISH_ACTIVE);
        if (!cast((ServerLevel) level, serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }

        SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.NECRO);
        // Banish only goes on cooldown once the target has been recalled.
        if (spell != NecroSpell.BANISH || banishReturn) {
            // Banish uses a fixed 1200 ticks (60 seconds) instead of its own cooldownTicks().
            SpellUseHelper.addSpellCooldown(serverPlayer, this, spell == NecroSpell.BANISH ? 1200 : spell.cooldownTicks());
        }
        // Consumed only after a successful cast, and never in creative.
        if (consumable && !serverPlayer.getAbilities().instabuild) {
            SpellUseHelper.consumeScroll(stack, serverPlayer);
        }
        // Runs after every successful cast. It is told whether the stack was a consumable scroll.
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    private boolean cast(ServerLevel level, ServerPlayer player) {
        // Yields whether the cast took effect. Most branches always yield true, but SOUL_FREEZE,
        // BANISH and DEATH_STEP return false on no target, a sealed realm, a lost target or a
        // failed teleport, and use() then skips cooldown and consumption. There is no default, so
        // a new NecroSpell constant needs a branch here before this switch expression compiles.
        return switch (spell) {
            case SOUL_SIGHT -> {
                // Durations are ticks: 20 * 20 = 400 ticks, 20 seconds.
                MisazaEvents.startNecroSoulSight(player, 20 * 20);
                necroBurst(level, player.position(), 2.5, 45);
                sound(level, player, SoundEvents.SOUL_ESCAPE.value());
                yield true;
            }
            case DEATH_BOND -> {
                MisazaEvents.startNecroDeathBond(player, 20 * 18);
                // Resistance I (amplifier 0) for 18 seconds, the same length as the bond. It is
                // ambient and shows no particles.
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 18, 0, true, false));
                necroBurst(level, player.position(), 2.0, 35);
                sound(level, player, SoundEvents.WITHER_AMBIENT);
                yield true;
            }
            case SUMMON_ZOMBIE -> {
                // The spawn point is two blocks along the full look vector, including its vertical
                // part, so looking up or down raises or lowers the spawn.
                spawnZombie(level, player, player.position().add(player.getLookAngle().normalize().scale(2.0)));
                yield true;
            }
            case SUMMON_SKELETON -> {
                spawnSkeleton(level, player, player.position().add(player.getLookAngle().normalize().scale(2.0)));
                yield true;
            }
            case SUMMON_HORDE -> {
                summonGroup(level, player, 5, false);
                yield true;
            }
            case SUMMON_ARMY -> {
                summonGroup(level, player, 10, true);
                yield true;
            }
            case HARROWING_SCREECH -> {
                harrowingScreech(level, player);
                yield true;
            }
            case SOUL_DRAIN -> {
                soulDrain(level, player);
                yield true;
            }
            case CULL_THE_DEAD -> {
                cullTheDead(level, player);
                yield true;
            }
            case GHOST_FORM -> {
                MisazaEvents.startNecroGhostForm(player, 20 * 25);
                necroBurst(level, player.position(), 2.0, 45);
                sound(level, player, SoundEvents.SOUL_SAND_BREAK);
                yield true;
            }
            case TURN_UNDEAD -> {
                turnUndead(level, player);
                yield true;
            }
            case SKELETON_HORSE -> {
                summonSkeletonHorse(level, player);
                yield true;
            }
            case SOUL_FREEZE -> soulFreeze(level, player);
            case BANISH -> banish(level, player);
            case SOUL_FORM -> {
                MisazaEvents.startNecroSoulForm(player, 20 * 18);
                necroBurst(level, player.position(), 2.0, 45);
                sound(level, player, SoundEvents.SOUL_SAND_PLACE);
                yield true;
            }
            case TURN_THE_VILLAGE -> {
                turnTheVillage(level, player);
                yield true;
            }
            case DEATH_STEP -> deathStep(level, player);
        };
    }

    private static void summonGroup(ServerLevel level, ServerPlayer player, int count, boolean empowered) {
        for (int i = 0; i < count; i++) {
            // Spaces the mobs evenly on a circle of radius 3 at the player's feet height. With
            // count 5 the step is 72 degrees, so i = 1 lands at about (0.93, 2.85) from the
            // player.
            double angle = Math.PI * 2.0 * i / count;
            Vec3 pos = player.position().add(Math.cos(angle) * 3.0, 0.0, Math.sin(angle) * 3.0);
            // Each slot is a coin flip between zombie and skeleton. A null result from a failed
            // create is skipped for buffs.
            Mob mob = level.random.nextBoolean() ? spawnZombie(level, player, pos) : spawnSkeleton(level, player, pos);
            if (mob != null && empowered) {
                mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, SUMMON_LIFETIME, 1, true, false));
                mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, SUMMON_LIFETIME, 0, true, false));
                mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, SUMMON_LIFETIME, 0, true, false));
            }
        }
        necroBurst(level, player.position(), 4.0, empowered ? 90 : 55);
        sound(level, player, empowered ? SoundEvents.WITHER_SPAWN : SoundEvents.ZOMBIE_AMBIENT);
    }

    private static Zombie spawnZombie(ServerLevel level, ServerPlayer player, Vec3 pos) {
        // create can return null, and callers must handle a null minion.
        Zombie zombie = EntityType.ZOMBIE.create(level);
        if (zombie == null) return null;
        zombie.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0F);
        // Forces an adult, so a zombie spawned as a baby is reset.
        zombie.setBaby(false);
        addMinion(level, player, zombie);
        level.sendParticles(ParticleTypes.SOUL, pos.x, pos.y + 0.8, pos.z, 24, 0.4, 0.5, 0.4, 0.03);
        return zombie;
    }

    private static Skeleton spawnSkeleton(ServerLevel level, ServerPlayer player, Vec3 pos) {
        Skeleton skeleton = EntityType.SKELETON.create(level);
        if (skeleton == null) return null;
        skeleton.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0F);
        // The bow is set before the mob is added to the level.
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        addMinion(level, player, skeleton);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.x, pos.y + 0.8, pos.z, 24, 0.4, 0.5, 0.4, 0.03);
        return skeleton;
    }

    private static void addMinion(ServerLevel level, ServerPlayer player, Mob mob) {
        // The mob is marked as the player's minion before it enters the world, and only then
        // tracked for SUMMON_LIFETIME ticks.
        MisazaEvents.markNecroMinion(mob, player);
        level.addFreshEntity(mob);
        MisazaEvents.trackSummon(mob, level, SUMMON_LIFETIME);
        SpellUseHelper.spawnCastingSigil(level, mob.position().add(0.0, 0.05, 0.0), MagicElement.NECRO);
    }

    private static void harrowingScreech(ServerLevel level, ServerPlayer player) {
        // affectNearby uses a cube, not a sphere, so with radius 7 an entity at a box corner can
        // be about 12.1 blocks away (7 * sqrt 3).
        affectNearby(level, player.position(), 7.0, player, entity -> {
            MisazaEvents.hurtWithSpell(entity, player, 5.0F);
            // Slowness III and Weakness II for 6 seconds, and Nausea for 5 seconds.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 6, 2));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 6, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 20 * 5, 0));
        });
        necroBurst(level, player.position(), 5.0, 70);
        sound(level, player, SoundEvents.WARDEN_SONIC_BOOM);
    }

    private static void soulDrain(ServerLevel level, ServerPlayer player) {
        // A one-element array serves as a counter, because a lambda can only capture effectively
        // final locals.
        int[] hits = {0};
        affectNearby(level, player.position(), 6.0, player, entity -> {
            MisazaEvents.hurtWithSpell(entity, player, 6.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 4, 1));
            hits[0]++;
            soulTrail(level, entity.position().add(0.0, 0.8, 0.0), player.position().add(0.0, 1.0, 0.0));
        });
        if (hits[0] > 0) {
            // The caster heals 2 per entity hit, capped at 10. Three hits heal 6, and seven hits
            // would give 14 but heal 10.
            player.heal(Math.min(10.0F, hits[0] * 2.0F));
        }
        sound(level, player, SoundEvents.SOUL_ESCAPE.value());
    }

    private static void cullTheDead(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player.position(), 8.0, player, entity -> {
            // Undead take Float.MAX_VALUE spell damage. kill() finishes any that survived it, and
            // the 3 experience points are given only if the target is dead afterwards. Everything
            // else takes a flat 4.
            if (entity.getType().is(EntityTypeTags.UNDEAD)) {
                MisazaEvents.hurtWithSpell(entity, player, Float.MAX_VALUE);
                if (entity.isAlive()) {
                    entity.kill();
                }
                if (!entity.isAlive()) {
                    player.giveExperiencePoints(3);
                }
            } else {
                MisazaEvents.hurtWithSpell(entity, player, 4.0F);
            }
        });
        necroBurst(level, player.position(), 7.0, 90);
        sound(level, player, SoundEvents.WITHER_DEATH);
    }

    private static void turnUndead(ServerLevel level, ServerPlayer player) {
        // The area is the player's bounding box grown by 14 blocks on every side. Only living
        // undead mobs are picked up.
        AABB area = player.getBoundingBox().inflate(14.0);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, area, entity -> entity.isAlive() && entity.getType().is(EntityTypeTags.UNDEAD))) {
            // The current target is cleared before the turn is registered, so the mob stops
            // attacking at once.
            mob.setTarget(null);
            MisazaEvents.turnUndeadFrom(mob, player, 20 * 20);
            // The push points away from the player with a horizontal strength of 1.2 and a fixed
            // upward 0.35.
            Vec3 push = mob.position().subtract(player.position()).normalize().scale(1.2);
            mob.push(push.x, 0.35, push.z);
            // Flags the entity so the velocity change from push reaches clients.
            mob.hurtMarked = true;
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20 * 8, 0));
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 8, 2));
            mob.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 8, 1));
        }
        necroBurst(level, player.position(), 8.0, 70);
        sound(level, player, SoundEvents.ZOMBIE_VILLAGER_CURE);
    }

    private static void summonSkeletonHorse(ServerLevel level, ServerPlayer player) {
        SkeletonHorse horse = EntityType.SKELETON_HORSE.create(level);
        if (horse == null) return;
        Vec3 pos = player.position().add(player.getLookAngle().normalize().scale(2.5));
        horse.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0F);
        // The horse is marked tamed but, unlike the zombies and skeletons, is not marked as a
        // minion. It is only tracked for the summon lifetime.
        horse.setTamed(true);
        level.addFreshEntity(horse);
        MisazaEvents.trackSummon(horse, level, SUMMON_LIFETIME);
        SpellUseHelper.spawnCastingSigil(level, horse.position().add(0.0, 0.05, 0.0), MagicElement.NECRO);
        necroBurst(level, horse.position(), 2.0, 35);
        sound(level, player, SoundEvents.SKELETON_HORSE_AMBIENT);
    }

    private static boolean soulFreeze(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        // max keeps a longer freeze that is already running. 160 ticks is the floor this sets.
        entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), 160));
        MisazaEvents.startNecroSoulFreeze(entity, 20 * 12);
        // Slowness VII (amplifier 6), Mining Fatigue IV and Weakness II for 8 seconds, on top of a
        // 12-second soul freeze.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 8, 6));
        entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 20 * 8, 3));
        entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 8, 1));
        necroBurst(level, entity.position(), 2.5, 45);
        sound(level, player, SoundEvents.PLAYER_HURT_FREEZE);
        return true;
    }

    private static boolean banish(ServerLevel level, ServerPlayer player) {
        // A recast while a banish is pending goes straight to the recall and never searches for a
        // new target.
        if (player.getPersistentData().getBoolean(BANISH_ACTIVE)) {
            return returnBanishedTarget(player);
        }
        Optional<LivingEntity> target = findLookTarget(level, player, 22.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        // From the End the target always goes to the Nether; elsewhere the realm is picked at random.
        ResourceKey<Level> targetDimension = !level.dimension().equals(Level.END) && !level.random.nextBoolean() ? Level.END : Level.NETHER;
        // Null when the server has no level for the chosen dimension. The cast then fails without
        // touching the banish state.
        ServerLevel destination = player.server.getLevel(targetDimension);
        if (destination == null) {
            player.displayClientMessage(Component.literal("That realm is sealed off.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }
        // The landing search starts at the target's x and z, at y 90 in the Nether or y 80 in the
        // End.
        BlockPos safe = findBanishSpot(destination, BlockPos.containing(entity.getX(), targetDimension.equals(Level.NETHER) ? 90.0 : 80.0, entity.getZ()));
        Vec3 arrival = Vec3.atBottomCenterOf(safe);
        // State is written before the teleport. The return point is the target's own position and
        // the caster's current dimension, not the caster's position.
        CompoundTag data = player.getPersistentData();
        data.putBoolean(BANISH_ACTIVE, true);
        data.putUUID(BANISH_TARGET, entity.getUUID());
        data.putString(BANISH_RETURN_DIM, level.dimension().location().toString());
        data.putDouble(BANISH_RETURN_X, entity.getX());
        data.putDouble(BANISH_RETURN_Y, entity.getY());
        data.putDouble(BANISH_RETURN_Z, entity.getZ());
        data.putString(BANISH_TARGET_DIM, targetDimension.location().toString());
        soulTrail(level, player.position().add(0.0, 1.0, 0.0), entity.position().add(0.0, 1.0, 0.0));
        // changeDimension may hand back a different entity instance. Glowing goes only on the
        // returned one, and only when it is living.
        if (entity.changeDimension(new DimensionTransition(destination, arrival, Vec3.ZERO, entity.getYRot(), entity.getXRot(), DimensionTransition.DO_NOTHING)) instanceof LivingEntity arrived) {
            arrived.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20 * 8, 0));
        }
        // These particles play in the destination level, at the landing spot.
        destination.sendParticles(ParticleTypes.PORTAL, arrival.x, arrival.y + 1.0, arrival.z, 80, 0.8, 1.0, 0.8, 0.08);
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
        player.displayClientMessage(Component.literal("Recast Banish to recall the target.")
                .withStyle(ChatFormatting.DARK_PURPLE), true);
        return true;
    }

    private static boolean returnBanishedTarget(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Both dimension ids are turned back into loaded levels. Either one is empty when that
        // level is not present on this server.
        Optional<ServerLevel> banishLevel = levelFromString(player, data.getString(BANISH_TARGET_DIM));
        Optional<ServerLevel> returnLevel = levelFromString(player, data.getString(BANISH_RETURN_DIM));
        // On incomplete state the flag is cleared so the next cast starts a fresh banish, and
        // false means no cooldown.
        if (banishLevel.isEmpty() || returnLevel.isEmpty() || !data.hasUUID(BANISH_TARGET)) {
            data.putBoolean(BANISH_ACTIVE, false);
            player.displayClientMessage(Component.literal("The banished target slipped the spell.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }
        UUID id = data.getUUID(BANISH_TARGET);
        // The lookup searches only the dimension the target was sent to, so a target that has died
        // or moved elsewhere comes back null.
        Entity entity = banishLevel.get().getEntity(id);
        if (entity == null) {
            data.putBoolean(BANISH_ACTIVE, false);
            player.displayClientMessage(Component.literal("The banished target cannot be found.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }
        Vec3 destination = new Vec3(data.getDouble(BANISH_RETURN_X), data.getDouble(BANISH_RETURN_Y), data.getDouble(BANISH_RETURN_Z));
        // The result of the return teleport is not checked. The flag below is cleared whatever
        // happens.
        entity.changeDimension(new DimensionTransition(returnLevel.get(), destination, Vec3.ZERO, entity.getYRot(), entity.getXRot(), DimensionTransition.DO_NOTHING));
        returnLevel.get().sendParticles(ParticleTypes.PORTAL, destination.x, destination.y + 1.0, destination.z, 80, 0.8, 1.0, 0.8, 0.08);
        data.putBoolean(BANISH_ACTIVE, false);
        sound(player.serverLevel(), player, SoundEvents.ENDERMAN_TELEPORT);
        return true;
    }

    private static void turnTheVillage(ServerLevel level, ServerPlayer player) {
        AABB area = player.getBoundingBox().inflate(10.0);
        // Each living villager within 10 blocks of the caster's box is replaced by a zombie
        // villager with the same position, rotation and baby state. The zombie is marked, added
        // and tracked before the villager is discarded. A failed create leaves that villager as it
        // was.
        for (Villager villager : level.getEntitiesOfClass(Villager.class, area, LivingEntity::isAlive)) {
            ZombieVillager zombie = EntityType.ZOMBIE_VILLAGER.create(level);
            if (zombie == null) continue;
            zombie.moveTo(villager.getX(), villager.getY(), villager.getZ(), villager.getYRot(), villager.getXRot());
            zombie.setBaby(villager.isBaby());
            MisazaEvents.markNecroMinion(zombie, player);
            level.addFreshEntity(zombie);
            MisazaEvents.trackSummon(zombie, level, SUMMON_LIFETIME);
            SpellUseHelper.spawnCastingSigil(level, zombie.position().add(0.0, 0.05, 0.0), MagicElement.NECRO);
            villager.discard();
            necroBurst(level, zombie.position(), 1.4, 20);
        }
        sound(level, player, SoundEvents.ZOMBIE_VILLAGER_CONVERTED);
    }

    /**
     * start is captured before the teleport so the trail can link the old and new positions. The
     * burst and the sound use the player's level after the teleport.
     */
    private static boolean deathStep(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.position();
        // If the teleport fails, the cast returns false before any trail, burst or sound.
        if (!MisazaEvents.teleportToLastDeath(player)) {
            return false;
        }
        soulTrail(level, start.add(0.0, 0.8, 0.0), player.position().add(0.0, 0.8, 0.0));
        necroBurst(player.serverLevel(), player.position(), 1.8, 28);
        sound(player.serverLevel(), player, SoundEvents.ENDERMAN_TELEPORT);
        return true;
    }

    /**
     * Parses a stored "namespace:path" id back into a dimension key. An IllegalArgumentException
     * maps to empty, and so does a key with no loaded level, through ofNullable.
     */
    private static Optional<ServerLevel> levelFromString(ServerPlayer player, String key) {
        try {
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(key));
            return Optional.ofNullable(player.server.getLevel(dimension));
        } catch (IllegalArgumentException ex) {
            return Optional.empty();
        }
    }

    /**
     * Searches outward in square rings up to radius 12 around start. For each column it scans
     * downward from min(maxY, start y) to minY and returns the first spot with a non-air block
     * below and air at feet and head height. In the Nether the top is capped at 118, so a start at
     * y 90 scans from 90 down. If nothing is found, it falls back to one block above the level's
     * shared spawn.
     */
    private static BlockPos findBanishSpot(ServerLevel level, BlockPos start) {
        int minY = level.getMinBuildHeight() + 2;
        int maxY = level.dimension().equals(Level.NETHER) ? 118 : level.getMaxBuildHeight() - 2;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int radius = 0; radius <= 12; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    for (int y = Math.min(maxY, start.getY()); y >= minY; y--) {
                        mutable.set(start.getX() + dx, y, start.getZ() + dz);
                        if (!level.getBlockState(mutable.below()).isAir()
                                && level.getBlockState(mutable).isAir()
                                && level.getBlockState(mutable.above()).isAir()) {
                            return mutable.immutable();
                        }
                    }
                }
            }
        }
        return level.getSharedSpawnPos().above();
    }

    /**
     * Candidates come from the player's box swept range blocks along the look and grown by 2. Each
     * is kept only if its box centre lies within range of the eye, is at least 0.1 away, and has a
     * cosine above 0.92 with the look, about 23 degrees off-axis. The nearest by squared distance
     * to the player's feet wins.
     */
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search, entity ->
                entity != player && entity.isAlive() && !entity.isSpectator()).stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    private static void affectNearby(ServerLevel level, Vec3 center, double radius, Player caster, Consumer<LivingEntity> action) {
        // The box is an axis-aligned cube of half-width radius around center. The caster is
        // skipped below, so every other living entity, players included, is affected.
        AABB area = new AABB(center.x - radius, center.y - radius, center.z - radius, center.x + radius, center.y + radius, center.z + radius);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity != caster) {
                action.accept(entity);
            }
        }
    }

    /**
     * Shows the message and returns false, which cast passes up so use() fails without a cooldown.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.displayClientMessage(Component.literal("No target found.")
                .withStyle(ChatFormatting.DARK_PURPLE), true);
        return false;
    }

    private static void necroBurst(ServerLevel level, Vec3 center, double radius, int count) {
        // Spread scales with radius: radius 4 gives a horizontal spread of 1.4 for souls and 1.0
        // for flames. Flames number count / 3 with a floor of 8, so count 20 gives 8 and count 90
        // gives 30.
        level.sendParticles(ParticleTypes.SOUL, center.x, center.y + 0.8, center.z, count, radius * 0.35, 0.6, radius * 0.35, 0.05);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, center.x, center.y + 0.8, center.z, Math.max(8, count / 3), radius * 0.25, 0.4, radius * 0.25, 0.02);
    }

    private static void soulTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        // Places 19 single particles at fractions i / 18, covering both endpoints.
        for (int i = 0; i <= 18; i++) {
            Vec3 pos = start.add(delta.scale(i / 18.0));
            level.sendParticles(ParticleTypes.SOUL, pos.x, pos.y, pos.z, 1, 0.04, 0.04, 0.04, 0.0);
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // A null player makes everyone nearby hear the sound, the caster included. It plays at the
        // caster's block position in the given level.
        level.playSound(null, BlockPos.containing(player.position()), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }

}
