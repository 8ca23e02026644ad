/*
 * Item that casts one Chronomancy spell when a player uses it. On the server, use checks
 * silencing, knowledge of the Chrono element, the cooldown and the spell tier, then dispatches
 * through cast to one static helper per spell. The cooldown, scroll consumption and sigil follow
 * only when cast reports success. The shared static REVERSE_SNAPSHOTS map carries Time Reverse's
 * anchored entities from its first cast to its second. The helpers share the look-target search,
 * the particle burst and trail, and the sound call.
 */
package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ChronoSpellItem extends Item {
    /**
     * Keyed by the caster's UUID; a present key means an anchor is waiting to be returned. Being a
     * plain static HashMap, it is shared by all item instances and lives only in memory.
     */
    private static final Map<UUID, List<ReverseSnapshot>> REVERSE_SNAPSHOTS = new HashMap<>();

    private final ChronoSpell spell;
    /**
     * Consumable items are scrolls that get used up after a successful cast outside creative mode.
     */
    private final boolean consumable;
    private final String namePrefix;

    public ChronoSpellItem(ChronoSpell spell, Properties properties) {
        // Defaults to a reusable item with an empty name prefix.
        this(spell, properties, false, "");
    }

    public ChronoSpellItem(ChronoSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // With an empty prefix the name is just the display name, such as "Time Skip", coloured
        // with the Chrono element colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.CHRONO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Builds the tooltip key from the spell id, for example "spell_chrono_loop".
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + spell.id(), MagicElement.CHRONO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // All spell logic runs on the server only; the client falls through to sidedSuccess so the
        // use animation still plays.
        if (player instanceof ServerPlayer serverPlayer) {
            if (MagicState.isSilenced(serverPlayer)) {
                serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.DARK_AQUA), true);
                return InteractionResultHolder.fail(stack);
            }
            if (!MagicState.knows(serverPlayer, MagicElement.CHRONO)) {
                serverPlayer.displayClientMessage(Component.literal("This spell requires Chronomancy.").withStyle(ChatFormatting.DARK_AQUA), true);
                return InteractionResultHolder.fail(stack);
            }
            // Creative players (instabuild) skip the cooldown check entirely.
            if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(stack);
            }
            if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) return InteractionResultHolder.fail(stack);
            // This must be read before cast, because the returning cast of timeReverse removes the
            // map entry. Checked afterwards, the flag would be inverted, and the cooldown would
            // land on the anchoring cast instead of the return.
            boolean returningReverse = spell == ChronoSpell.REVERSE && REVERSE_SNAPSHOTS.containsKey(serverPlayer.getUUID());
            // A failed cast, such as no target or too little health, exits before any sigil,
            // cooldown or consumption.
            if (!cast((ServerLevel) level, serverPlayer)) return InteractionResultHolder.fail(stack);

            SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.CHRONO);
            // Time Reverse only goes on cooldown once the anchored entities are returned
            if (spell != ChronoSpell.REVERSE || returningReverse) SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
            // Creative players keep the scroll.
            if (consumable && !serverPlayer.getAbilities().instabuild) SpellUseHelper.consumeScroll(stack, serverPlayer);
            SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.sidedSuccess(stack, true);
    }

    private boolean cast(ServerLevel level, ServerPlayer player) {
        // Only LOOP, BEGINNING and PAST_CLONE can yield false; every other branch always reports
        // success.
        return switch (spell) {
            case SKIP -> {
                timeSkip(level, player);
                yield true;
            }
            case BUBBLE -> {
                timeBubble(level, player);
                yield true;
            }
            case LOOP -> timeLoop(level, player);
            case BEYOND_YEARS -> {
                beyondYears(level, player);
                yield true;
            }
            case TIME_FORM -> {
                timeForm(level, player);
                yield true;
            }
            case BEGINNING -> beginning(level, player);
            case TOMORROW -> {
                // Jumps to tick 1000 of the next day. For example, 30,500 / 24,000 = 1, so the new
                // time is 2 × 24,000 + 1,000 = 49,000.
                level.setDayTime(((level.getDayTime() / 24_000L) + 1L) * 24_000L + 1_000L);
                chronoBurst(level, player.position(), 3.0, 50);
                sound(level, player, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN);
                yield true;
            }
            case YESTERDAY -> {
                // Goes to tick 1000 of the previous day, clamped to 1000. For example, 50,000
                // gives (2 − 1) × 24,000 + 1,000 = 25,000, while day zero would give −23,000 and
                // is clamped to 1,000.
                level.setDayTime(Math.max(1_000L, ((level.getDayTime() / 24_000L) - 1L) * 24_000L + 1_000L));
                chronoBurst(level, player.position(), 3.0, 50);
                sound(level, player, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value());
                yield true;
            }
            case FREEZE -> {
                timeFreeze(level, player);
                yield true;
            }
            case REVERSE -> {
                timeReverse(level, player);
                yield true;
            }
            case PAST_CLONE -> pastClone(level, player);
            case TRICK_OF_PAST -> {
                MisazaEvents.startChronoTrick(player, 160);
                // Resistance lasts the same 160 ticks as the trick, with its particles hidden
                // (ambient true, visible false).
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 0, true, false));
                chronoBurst(level, player.position(), 2.0, 35);
                yield true;
            }
            case PAST_KNOWLEDGE -> {
                pastKnowledge(level, player);
                yield true;
            }
            case FORESIGHT -> {
                MisazaEvents.startChronoForesight(player, 160);
                chronoBurst(level, player.position(), 2.0, 35);
                yield true;
            }
            case ANCHOR_POINT -> {
                anchorPoint(level, player);
                yield true;
            }
            case IMPATIENT -> {
                impatient(level, player);
                yield true;
            }
        };
    }

    private static void timeSkip(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.position();
        // Moves 7 blocks along the full look vector, so looking up or down also changes height.
        Vec3 target = start.add(player.getLookAngle().normalize().scale(7.0));
        player.teleportTo(target.x, target.y, target.z);
        player.heal(4.0f);
        player.addEffect(new MobEffectInstance(MobEffects.SATURATION, 40, 0));
        // The trail is drawn 0.7 above both endpoints so it runs at body height rather than along
        // the ground.
        timeTrail(level, start.add(0, 0.7, 0), target.add(0, 0.7, 0));
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
    }

    private static void timeBubble(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition().above();
        MisazaEvents.startChronoBubble(level, player, center, 6, 600);
        chronoBurst(level, Vec3.atCenterOf(center), 5.0, 70);
        sound(level, player, SoundEvents.GLASS_PLACE);
    }

    private static boolean timeLoop(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 18.0);
        // noTarget returns false, which makes use fail without applying a cooldown.
        if (target.isEmpty()) return noTarget(player);
        MisazaEvents.startChronoLoop(target.get(), 120);
        // Slowness lasts the same 120 ticks as the loop.
        target.get().addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 0));
        chronoBurst(level, target.get().position(), 2.0, 35);
        return true;
    }

    private static void beyondYears(ServerLevel level, ServerPlayer player) {
        MisazaEvents.startChronoBeyondYears(player, 200);
        chronoBurst(level, player.position(), 4.0, 65);
        sound(level, player, SoundEvents.RESPAWN_ANCHOR_CHARGE);
        player.displayClientMessage(Component.literal("Time begins accelerating beyond the years.").withStyle(ChatFormatting.DARK_AQUA), true);
    }

    private static void timeForm(ServerLevel level, ServerPlayer player) {
        // Resistance amplifier 4 is Resistance V, which blocks all damage that resistance applies
        // to for 10 seconds. Absorption amplifier 1 is Absorption II.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 4));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 0));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1));
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 200, 0, true, false));
        chronoBurst(level, player.position(), 2.5, 45);
        sound(level, player, SoundEvents.BEACON_POWER_SELECT);
    }

    private static boolean beginning(ServerLevel level, ServerPlayer player) {
        // Reaches farther (24 blocks) than Time Loop's 18.
        Optional<LivingEntity> target = findLookTarget(level, player, 24.0);
        if (target.isEmpty()) return noTarget(player);
        BlockPos spawn = level.getSharedSpawnPos();
        Vec3 destination = Vec3.atBottomCenterOf(spawn);
        LivingEntity entity = target.get();
        // The trail is drawn before teleporting, since it reads the target's position before the
        // move.
        timeTrail(level, entity.position().add(0, 0.7, 0), destination.add(0, 0.7, 0));
        entity.teleportTo(destination.x, destination.y, destination.z);
        chronoBurst(level, destination, 2.5, 45);
        return true;
    }

    private static void timeFreeze(ServerLevel level, ServerPlayer player) {
        // Catches everything within 20 blocks of the caster's bounding box.
        AABB area = player.getBoundingBox().inflate(20.0);
        int frozen = 0;
        int frozenProjectiles = 0;
        // The caster is excluded, so it is not frozen.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, candidate -> candidate != player && candidate.isAlive())) {
            MisazaEvents.startChronoFreeze(entity, 100);
            frozen++;
        }
        // Projectiles are filtered only by being alive, so the caster's own projectiles are frozen
        // too.
        for (Projectile projectile : level.getEntitiesOfClass(Projectile.class, area, Entity::isAlive)) {
            MisazaEvents.startChronoFreezeProjectile(projectile, 100);
            frozenProjectiles++;
        }
        // The message depends only on the living-entity count, so catching projectiles alone still
        // reports that nothing was caught.
        player.displayClientMessage(Component.literal(frozen > 0 ? "Time locks everything in place." : "Time shudders, but nothing is caught.").withStyle(ChatFormatting.DARK_AQUA), true);
        chronoBurst(level, player.position(), 5.0, 75);
        sound(level, player, SoundEvents.RESPAWN_ANCHOR_CHARGE);
    }

    private static void timeReverse(ServerLevel level, ServerPlayer player) {
        // remove both reads and clears the anchor, so the casts alternate: the first anchors and
        // the second returns.
        List<ReverseSnapshot> existing = REVERSE_SNAPSHOTS.remove(player.getUUID());
        if (existing != null) {
            for (ReverseSnapshot snapshot : existing) {
                ServerLevel destination = levelFromString(player, snapshot.dimension).orElse(null);
                // Entities that died, were unloaded or whose dimension no longer resolves are
                // silently skipped.
                if (destination != null && destination.getEntity(snapshot.entityId) instanceof LivingEntity living) {
                    living.teleportTo(snapshot.position.x, snapshot.position.y, snapshot.position.z);
                    // Clears momentum and sets hurtMarked so the reset velocity is sent to
                    // clients.
                    living.setDeltaMovement(Vec3.ZERO);
                    living.hurtMarked = true;
                    // Restored health is capped at the entity's current maximum health in case
                    // that maximum has dropped.
                    living.setHealth(Math.min(living.getMaxHealth(), snapshot.health));
                    destination.sendParticles(ParticleTypes.PORTAL, snapshot.position.x, snapshot.position.y + 1.0, snapshot.position.z, 30, 0.4, 0.6, 0.4, 0.05);
                }
            }
            return;
        }

        List<ReverseSnapshot> snapshots = new ArrayList<>();
        AABB area = player.getBoundingBox().inflate(18.0);
        // The predicate does not exclude the caster, so the caster's own position and health are
        // anchored and restored as well.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            // The dimension is stored as a string (such as "minecraft:overworld") and resolved
            // again on return through levelFromString.
            snapshots.add(new ReverseSnapshot(entity.getUUID(), level.dimension().location().toString(), entity.position(), entity.getHealth()));
        }
        REVERSE_SNAPSHOTS.put(player.getUUID(), snapshots);
        MisazaEvents.placeTemporaryBlock(level, player.blockPosition(), Blocks.GREEN_STAINED_GLASS.defaultBlockState(), 240);
        chronoBurst(level, player.position(), 2.5, 45);
        player.displayClientMessage(Component.literal("A time anchor takes hold around nearby entities. Recast to return them.").withStyle(ChatFormatting.DARK_AQUA), true);
    }

    private static boolean pastClone(ServerLevel level, ServerPlayer player) {
        // Requires at least 4 health. Health is then halved, so 10 becomes 5 and the minimum of 4
        // becomes 2.
        if (player.getHealth() < 4.0f) {
            player.displayClientMessage(Component.literal("You are too weak to split your life.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }
        Zombie clone = EntityType.ZOMBIE.create(level);
        // EntityType.create can return null, and the cast then fails without costing health.
        if (clone == null) return false;
        Vec3 pos = player.position().add(1.2, 0.0, 1.2);
        // Placed 1.2 blocks along both X and Z from the caster, facing the caster's yaw with level
        // pitch.
        clone.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0f);
        clone.setCustomName(Component.literal("Future Clone").withStyle(ChatFormatting.DARK_AQUA));
        clone.setCustomNameVisible(true);
        // Forces an adult, since zombie creation can produce a baby.
        clone.setBaby(false);
        level.addFreshEntity(clone);
        MisazaEvents.trackSummon(clone, level, 1800);
        SpellUseHelper.spawnCastingSigil(level, clone.position().add(0, 0.05, 0), MagicElement.CHRONO);
        player.setHealth(Math.max(1.0f, player.getHealth() * 0.5f));
        chronoBurst(level, clone.position(), 2.0, 35);
        return true;
    }

    private static void pastKnowledge(ServerLevel level, ServerPlayer player) {
        StringBuilder message = new StringBuilder("Players: ");
        // Lists every online player, the caster included, with block coordinates and the dimension
        // path such as "overworld".
        for (ServerPlayer other : player.server.getPlayerList().getPlayers()) {
            message.append(other.getGameProfile().getName()).append(" (")
                    .append(other.blockPosition().getX()).append(", ")
                    .append(other.blockPosition().getY()).append(", ")
                    .append(other.blockPosition().getZ()).append(" ")
                    .append(other.serverLevel().dimension().location().getPath()).append(") ");
        }
        // Sent as a chat message (false) rather than to the action bar, because the list can be
        // long.
        player.displayClientMessage(Component.literal(message.toString()).withStyle(ChatFormatting.DARK_AQUA), false);
        chronoBurst(level, player.position(), 2.0, 35);
    }

    private static void anchorPoint(ServerLevel level, ServerPlayer player) {
        MisazaEvents.openChronoAnchorMenu(player);
    }

    private static void impatient(ServerLevel level, ServerPlayer player) {
        // Inventory.items is the main inventory only, so armour and the offhand are left
        // untouched.
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && stack.isDamageableItem()) {
                // Adds 5% of maximum durability as damage (at least 1) but caps it at max − 1, so
                // items wear down without breaking. For example, with a maximum of 250 and damage
                // 245, the result is min(249, 257) = 249.
                stack.setDamageValue(Math.min(stack.getMaxDamage() - 1, stack.getDamageValue() + Math.max(1, stack.getMaxDamage() / 20)));
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 600, 2));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1));
        MisazaEvents.startChronoImpatient(player, 600);
        chronoBurst(level, player.position(), 2.5, 45);
    }

    /**
     * Returns empty when the string is rejected with an IllegalArgumentException or when the
     * server has no level for that key.
     */
    private static Optional<ServerLevel> levelFromString(ServerPlayer player, String key) {
        try {
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(key));
            return Optional.ofNullable(player.server.getLevel(dimension));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Broad phase: sweeps the player's box along the look ray for the full range, then pads it
        // by 2 so large targets near the edge are included.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search, entity -> entity != player && entity.isAlive() && !entity.isSpectator())
                .stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    // Only entities within a narrow cone around the look direction
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * Returns false so callers can return it directly as the result of cast.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.displayClientMessage(Component.literal("No target found.").withStyle(ChatFormatting.DARK_AQUA), true);
        return false;
    }

    private static void chronoBurst(ServerLevel level, Vec3 center, double radius, int count) {
        // Particles are raised 0.8 above the centre, and the horizontal spread scales with radius.
        level.sendParticles(ParticleTypes.ENCHANT, center.x, center.y + 0.8, center.z, count, radius * 0.35, 0.6, radius * 0.35, 0.08);
        // The portal particles are a third of the enchant count with a floor of 8, so 45 gives 15
        // and 20 gives 8.
        level.sendParticles(ParticleTypes.PORTAL, center.x, center.y + 0.8, center.z, Math.max(8, count / 3), radius * 0.25, 0.4, radius * 0.25, 0.04);
    }

    private static void timeTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        // Runs i from 0 to 18 inclusive, giving 19 evenly spaced particles that include both
        // endpoints.
        for (int i = 0; i <= 18; i++) {
            Vec3 pos = start.add(delta.scale(i / 18.0));
            level.sendParticles(ParticleTypes.ENCHANT, pos.x, pos.y, pos.z, 1, 0.04, 0.04, 0.04, 0.0);
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // A null player means everyone nearby hears the sound, the caster included.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9f, 1.0f);
    }

    /**
     * Captures one anchored entity for Time Reverse: its identity, its dimension key as a string,
     * its position and its health at anchoring time.
     */
    private record ReverseSnapshot(UUID entityId, String dimension, Vec3 position, float health) {
    }
}
