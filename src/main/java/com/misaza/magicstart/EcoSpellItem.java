/*
 * Turns one Ecomancy spell per item instance into world effects when the item is used on the
 * server. use() runs a fixed chain of server-side gates (silence, knowledge of the ECO element,
 * cooldown unless in creative, tier). It then calls cast(), which picks one private effect method
 * by the bound EcoSpell constant. Only a cast that reports success goes on to the sigil, the
 * cooldown, scroll consumption and spellbook wear. The effect methods share small geometry helpers
 * (flatLook, surfaceAt, the look-ray searches, affectNearby) and hand timed blocks, summon
 * tracking, projectiles and long-running effects to MisazaEvents. TREMOR, TUNNEL_SYSTEM and
 * INSTANT_GRAVE can report failure; every other branch reports success.
 */
package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Each instance is bound to one EcoSpell for its whole life, so a separate item registration is
 * needed per spell and per scroll variant.
 */
public class EcoSpellItem extends Item {

    /**
     * Drives the branch taken in cast(), the "spell_<id>" key used by the tooltip and tier check,
     * the cooldown length and the display name.
     */
    private final EcoSpell spell;
    /**
     * When true, a successful cast outside creative mode consumes the stack; the flag is also
     * passed to wearSpellbook.
     */
    private final boolean consumable;
    /**
     * Prepended verbatim to the spell's display name; the two-argument constructor sets it to the
     * empty string.
     */
    private final String namePrefix;

    /**
     * Plain spellbook form: never consumed and shown with no name prefix.
     */
    public EcoSpellItem(EcoSpell spell, Properties properties) {
        this(spell, properties, false, "");
    }

    public EcoSpellItem(EcoSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name is rebuilt on every call from the prefix and the spell name and ignores the
        // stack, so per-stack renaming has no effect here.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.ECO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Uses the same "spell_" + id key as the tier check in use(), so the tooltip and the gate
        // refer to the same spell entry.
        SpellUseHelper.appendSpellTooltip(tooltipComponents, "spell_" + spell.id(), MagicElement.ECO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this returns at once with the client-side flag set, so the hand animates;
        // all gating and effects happen only on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // The gates run in order and each failure returns fail with nothing changed. Because
        // silence is checked first, a silenced player sees only that message even if they also
        // lack Ecomancy.
        if (MagicState.isSilenced(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(serverPlayer, MagicElement.ECO)) {
            serverPlayer.displayClientMessage(Component.literal("This spell requires Ecomancy.").withStyle(ChatFormatting.GREEN), true);
            return InteractionResultHolder.fail(stack);
        }
        // Creative players (instabuild) skip the cooldown check, but a cooldown is still added for
        // them after a successful cast.
        if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + spell.id())) return InteractionResultHolder.fail(stack);
        // A false result means the spell had no effect, so the sigil, cooldown, consumption and
        // wear below are all skipped and the player can retry at once.
        if (!cast((ServerLevel) level, serverPlayer)) return InteractionResultHolder.fail(stack);

        SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.ECO);
        SpellUseHelper.addSpellCooldown(serverPlayer, this, spell.cooldownTicks());
        // Creative players keep their scrolls.
        if (consumable && !serverPlayer.getAbilities().instabuild) SpellUseHelper.consumeScroll(stack, serverPlayer);
        SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Because this is a switch expression over the enum with no default, adding a constant to
     * EcoSpell does not compile until it has a case here. Branches that yield true always count as
     * a cast.
     */
    private boolean cast(ServerLevel level, ServerPlayer player) {
        return switch (spell) {
            case THORN_SURGE -> {
                thornSurge(level, player);
                yield true;
            }
            case ENTANGLE -> {
                entangle(level, player);
                yield true;
            }
            case LEAF_DOME -> {
                leafDome(level, player);
                yield true;
            }
            // Only Tremor, Tunnel System and Instant Grave pass on their own success flag.
            case TREMOR -> tremor(level, player);
            case FOREST -> {
                forest(level, player);
                yield true;
            }
            case BLOOM -> {
                bloom(level, player);
                yield true;
            }
            case DIRT_PILLAR -> {
                dirtPillar(level, player);
                yield true;
            }
            case ORE_SENSE -> {
                oreSense(level, player);
                yield true;
            }
            case SPIDER -> {
                summonSpider(level, player);
                yield true;
            }
            case SWARM -> {
                summonSwarm(level, player);
                yield true;
            }
            case IRON_GOLEM -> {
                summonIronGolem(level, player);
                yield true;
            }
            // Success is whatever MisazaEvents.useTunnelSystem reports.
            case TUNNEL_SYSTEM -> MisazaEvents.useTunnelSystem(player);
            case EARTHQUAKE -> {
                earthquake(level, player);
                yield true;
            }
            case ROCK_BLAST -> {
                rockBlast(level, player);
                yield true;
            }
            case PELLET -> {
                pellet(level, player);
                yield true;
            }
            case BOULDER_SHOT -> {
                boulderShot(level, player);
                yield true;
            }
            case ROCK_SPIRAL -> {
                // The spiral itself runs inside MisazaEvents; this branch only starts it with the
                // argument 240 and plays a sound.
                MisazaEvents.startRockSpiral(player, 240);
                sound(level, player, SoundEvents.STONE_BREAK);
                yield true;
            }
            case ROCK_WALL -> {
                rockWall(level, player);
                yield true;
            }
            case BURROW -> {
                MisazaEvents.startBurrow(player, 240);
                sound(level, player, SoundEvents.GRAVEL_BREAK);
                yield true;
            }
            case INSTANT_GRAVE -> instantGrave(level, player);
            case REBIRTH -> {
                // Using Rebirth does nothing beyond this message, yet it yields true, so it still
                // starts the cooldown and a consumable Rebirth scroll is used up.
                player.displayClientMessage(Component.literal("Keep Rebirth in your inventory to trigger it on lethal damage.").withStyle(ChatFormatting.GREEN), true);
                yield true;
            }
        };
    }

    private void thornSurge(ServerLevel level, ServerPlayer player) {
        Vec3 look = flatLook(player);
        // The centre is four blocks ahead along the horizontal look and is snapped to the ground
        // by surfaceAt, so pitch does not move it.
        BlockPos center = surfaceAt(level, BlockPos.containing(player.position().add(look.scale(4))));
        int radius = 3;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps a disc with dx² + dz² ≤ 9, which is 29 columns: 7 at dx = 0, 5 each at
                // |dx| = 1 and 2, and 1 each at |dx| = 3.
                if (dx * dx + dz * dz > radius * radius) continue;
                BlockPos pos = center.offset(dx, 0, dz);
                MisazaEvents.placeTemporaryBlock(level, pos, Blocks.SWEET_BERRY_BUSH.defaultBlockState(), 240);
                // Checkerboard: the sum is even for (1,1) or (-2,0) but not for (1,0). Java's %
                // gives -1, not 0, for odd negatives, so the pattern holds on both sides. The
                // dripstone gets a shorter lifetime (80) than the bushes (240).
                if ((dx + dz) % 2 == 0) {
                    MisazaEvents.placeTemporaryBlock(level, pos.above(), Blocks.POINTED_DRIPSTONE.defaultBlockState(), 80);
                }
            }
        }
        // The field radius is one wider than the planted disc, so edge targets are still covered.
        MisazaEvents.startEcoThornField(level, player, center, radius + 1, 240);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.getX() + 0.5, center.getY() + 0.3, center.getZ() + 0.5, 70, 2.8, 0.5, 2.8, 0.05);
        sound(level, player, SoundEvents.GRASS_PLACE);
    }

    private void entangle(ServerLevel level, ServerPlayer player) {
        // The look ray reaches 14 blocks. If it yields null, the fallback point lies 7 blocks
        // along the full 3D look rather than the flattened one, and both are then snapped with
        // surfaceAt.
        BlockPos center = Optional.ofNullable(findLookBlock(level, player, 14)).orElse(BlockPos.containing(player.position().add(player.getLookAngle().scale(7))));
        center = surfaceAt(level, center);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Drops only the four (±2,±2) corners of the 5x5 square, leaving 21 columns two
                // webs high, so 42 cobweb placements.
                if (Math.abs(dx) + Math.abs(dz) > 3) continue;
                for (int y = 0; y <= 1; y++) {
                    MisazaEvents.placeTemporaryBlock(level, center.offset(dx, y, dz), Blocks.COBWEB.defaultBlockState(), 160);
                }
            }
        }
        // Hits every living entity in the 9x9x9 box around the centre except the caster, allies
        // included; amplifier 4 is Slowness V.
        affectNearby(level, center, 4.0, player, entity -> {
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 4));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
        });
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.getX() + 0.5, center.getY() + 1.0, center.getZ() + 0.5, 50, 1.5, 0.8, 1.5, 0.03);
        sound(level, player, SoundEvents.VINE_PLACE);
    }

    private void leafDome(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = 4;
        int height = 4;
        for (int y = 0; y <= height; y++) {
            // Layers 0–3 are hollow 9x9 rings of 32 blocks each. The top layer (y == height)
            // shrinks to radius 3 and is filled fully, giving a 7x7 roof of 49 blocks.
            int layerRadius = (y == height) ? radius - 1 : radius;
            for (int x = -layerRadius; x <= layerRadius; x++) {
                for (int z = -layerRadius; z <= layerRadius; z++) {
                    // The y == height term is what fills the roof; without it the top layer would
                    // also be only a ring.
                    boolean wall = Math.abs(x) == layerRadius || Math.abs(z) == layerRadius || y == height;
                    if (!wall) continue;
                    MisazaEvents.placeTemporaryBlock(level, center.offset(x, y, z), Blocks.OAK_LEAVES.defaultBlockState(), 400);
                }
            }
        }
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 2.0, player.getZ(), 80, 2.5, 1.5, 2.5, 0.04);
        sound(level, player, SoundEvents.AZALEA_LEAVES_PLACE);
    }

    private boolean tremor(ServerLevel level, ServerPlayer player) {
        // Walks the look ray in half-block steps, up to 20 blocks, to the first solid non-air
        // block. Missing everything fails the cast without cooldown.
        BlockPos center = findLookSolidBlock(level, player, 20.0);
        if (center == null) {
            player.displayClientMessage(Component.literal("Focus on a block to unleash Tremor.").withStyle(ChatFormatting.GREEN), true);
            return false;
        }
        int broken = 0;
        // Breaks the 3x3x3 cube around the hit block, 27 positions. Air is skipped and not
        // counted, and bedrock and End portal blocks are left intact.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1))) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.is(Blocks.BEDROCK) || state.is(Blocks.END_PORTAL_FRAME) || state.is(Blocks.END_PORTAL)) continue;
            // The true argument makes the broken blocks drop as items, credited to the caster.
            level.destroyBlock(pos, true, player);
            broken++;
        }
        // With nothing broken the cast fails, so it hurts nobody either.
        if (broken == 0) return false;
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // The damage (4.0) and Slowness II apply to everything alive in the 9x9x9 box except the
        // caster; the caster instead gets Haste II for 200 ticks.
        affectNearby(level, center, 4.0, player, entity -> {
            entity.hurt(damage, 4.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        });
        level.sendParticles(ParticleTypes.POOF, center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5, 40, 1.5, 1.0, 1.5, 0.08);
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 200, 1));
        sound(level, player, SoundEvents.GENERIC_EXPLODE.value());
        return broken > 0;
    }

    private void forest(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        for (int i = 0; i < 5; i++) {
            // nextInt(11) - 5 gives offsets from -5 to 5 inclusive. Trees can land on the same
            // column, in which case the later one places over the earlier.
            int dx = player.getRandom().nextInt(11) - 5;
            int dz = player.getRandom().nextInt(11) - 5;
            growSmallTree(level, surfaceAt(level, center.offset(dx, 0, dz)));
        }
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(), 90, 4.0, 1.0, 4.0, 0.05);
        sound(level, player, SoundEvents.GRASS_PLACE);
    }

    private void bloom(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        // The filter is only isAlive, so the caster and any hostile mob within 5 blocks of the
        // caster's box also receive Regeneration II and Absorption II. Only players get the
        // 8-point heal.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(5.0), Entity::isAlive)) {
            if (entity instanceof Player) entity.heal(8.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 240, 1));
        }
        MisazaEvents.startEcoBloomBurst(level, center);
        level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 1.0, player.getZ(), 30, 2.5, 1.0, 2.5, 0.03);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private void dirtPillar(ServerLevel level, ServerPlayer player) {
        BlockPos base = player.blockPosition();
        int height = 10;
        for (int y = 0; y < height; y++) {
            // The pillar tapers: radius 2 for layers 0–2, 1 for layers 3–6 and 0 for layers 7–9,
            // ten layers in all.
            int radius = (y < 3) ? 2 : (y < 7 ? 1 : 0);
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // At radius 2 the check |x| + |z| ≤ 3 removes only the four (±2,±2) corners,
                    // leaving 21 blocks. At radius 1 all 9 blocks pass because the largest sum is
                    // 2. Radius 0 places the single column block.
                    if (radius == 0 || Math.abs(x) + Math.abs(z) <= radius + 1) {
                        // Only the outer rim of the two bottom layers uses rooted dirt; everything
                        // else is plain dirt.
                        BlockState state = (y < 2 && (Math.abs(x) == radius || Math.abs(z) == radius))
                                ? Blocks.ROOTED_DIRT.defaultBlockState()
                                : Blocks.DIRT.defaultBlockState();
                        MisazaEvents.forceTemporaryBlock(level, base.offset(x, y, z), state, 240);
                    }
                }
            }
        }
        // The pillar fills the caster's own block, so the caster is moved to its top: the last
        // layer is base + 9, and base + 10.1 puts the feet just above it.
        player.teleportTo(base.getX() + 0.5, base.getY() + height + 0.1, base.getZ() + 0.5);
        player.setDeltaMovement(0.0, 0.0, 0.0);
        // hurtMarked makes the server send the zeroed motion to the client, so leftover momentum
        // does not carry the player off the pillar.
        player.hurtMarked = true;
        level.sendParticles(ParticleTypes.POOF, base.getX() + 0.5, base.getY() + 4.0, base.getZ() + 0.5, 100, 1.4, 4.0, 1.4, 0.07);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, 35, 1.5, 0.5, 1.5, 0.03);
        sound(level, player, SoundEvents.GRAVEL_PLACE);
    }

    private void summonSpider(ServerLevel level, ServerPlayer player) {
        Spider spider = EntityType.SPIDER.create(level);
        if (spider != null) {
            // Spawned two blocks ahead along the horizontal look at the caster's feet height, with
            // no ground snapping.
            Vec3 pos = player.position().add(flatLook(player).scale(2));
            spider.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0F);
            spider.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 1));
            spider.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1200, 0));
            spider.setCustomName(Component.literal("Ecomancy Spider").withStyle(ChatFormatting.GREEN));
            // The spider is marked as a minion before addFreshEntity puts it in the world and
            // tracked with the argument 6000 afterwards; the golem and bees follow the same order.
            MisazaEvents.markEcoMinion(spider, player);
            level.addFreshEntity(spider);
            MisazaEvents.trackSummon(spider, level, 6000);
            SpellUseHelper.spawnCastingSigil(level, spider.position().add(0.0, 0.05, 0.0), MagicElement.ECO);
        }
        // The sound plays even when create returns null and nothing spawns.
        sound(level, player, SoundEvents.SPIDER_AMBIENT);
    }

    private void summonSwarm(ServerLevel level, ServerPlayer player) {
        for (int i = 0; i < 8; i++) {
            Bee bee = EntityType.BEE.create(level);
            if (bee == null) continue;
            // Eight bees spaced 45° apart on a circle of radius 2.5, one block above the feet. For
            // example, i = 2 gives angle π/2, so that bee sits 2.5 blocks toward +Z.
            double angle = Math.PI * 2.0 * i / 8.0;
            bee.moveTo(player.getX() + Math.cos(angle) * 2.5, player.getY() + 1.0, player.getZ() + Math.sin(angle) * 2.5, player.getYRot(), 0.0F);
            bee.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 1));
            bee.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1200, 0));
            MisazaEvents.markEcoMinion(bee, player);
            level.addFreshEntity(bee);
            MisazaEvents.trackSummon(bee, level, 6000);
            SpellUseHelper.spawnCastingSigil(level, bee.position().add(0.0, 0.05, 0.0), MagicElement.ECO);
        }
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(), 40, 2.0, 1.0, 2.0, 0.05);
        sound(level, player, SoundEvents.BEEHIVE_WORK);
    }

    private void summonIronGolem(ServerLevel level, ServerPlayer player) {
        IronGolem golem = EntityType.IRON_GOLEM.create(level);
        if (golem != null) {
            // Placed three blocks ahead, one block further than the spider, with the same
            // feet-height placement.
            Vec3 pos = player.position().add(flatLook(player).scale(3));
            golem.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0F);
            golem.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1200, 1));
            golem.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 1200, 1));
            golem.setCustomName(Component.literal("Ecomancy Golem").withStyle(ChatFormatting.GREEN));
            MisazaEvents.markEcoMinion(golem, player);
            level.addFreshEntity(golem);
            MisazaEvents.trackSummon(golem, level, 6000);
            SpellUseHelper.spawnCastingSigil(level, golem.position().add(0.0, 0.05, 0.0), MagicElement.ECO);
        }
        sound(level, player, SoundEvents.IRON_GOLEM_REPAIR);
    }

    private void oreSense(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int found = 0;
        List<BlockPos> nearest = new ArrayList<>();
        // Scans a 25x25x25 cube, which is 15625 blocks. found counts every ore and the list keeps
        // them all; the sort orders them by distance to the caster, and the nearest 80 are marked.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-12, -12, -12), center.offset(12, 12, 12))) {
            BlockState state = level.getBlockState(pos);
            if (!isOreBlock(state)) continue;
            found++;
            nearest.add(pos.immutable());
        }
        // Sorting by squared distance gives the same order as true distance and avoids square
        // roots.
        nearest.sort(Comparator.comparingDouble((BlockPos pos) -> pos.distSqr(center)));
        int markers = Math.min(80, nearest.size());
        for (int i = 0; i < markers; i++) {
            BlockPos ore = nearest.get(i);
            ArmorStand marker = EntityType.ARMOR_STAND.create(level);
            // A failed create still uses one of the 80 slots, so fewer markers can appear.
            if (marker == null) continue;
            marker.moveTo(ore.getX() + 0.5, ore.getY() + 0.2, ore.getZ() + 0.5, 0.0F, 0.0F);
            // Each marker is an invisible, gravity-free armor stand whose Glowing outline shows
            // the ore. Its 300-tick glow matches the tracking argument and the caster's Night
            // Vision.
            marker.setInvisible(true);
            marker.setNoGravity(true);
            marker.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0, true, false));
            level.addFreshEntity(marker);
            MisazaEvents.trackSummon(marker, level, 300);
            // Particles mark only every third ore (indices 0, 3, 6, and so on) to limit particle
            // volume.
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, ore.getX() + 0.5, ore.getY() + 0.5, ore.getZ() + 0.5, 2, 0.15, 0.15, 0.15, 0.01);
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
        // The message reports every ore found, which can be more than the 80 marked.
        player.displayClientMessage(Component.literal(found == 0 ? "No ores sensed nearby." : "You sense " + found + " ore blocks nearby.")
                .withStyle(found == 0 ? ChatFormatting.GRAY : ChatFormatting.GREEN), true);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }


    private void earthquake(ServerLevel level, ServerPlayer player) {
        Vec3 look = flatLook(player);
        // The trench runs along whichever horizontal axis dominates the look; an exact diagonal
        // (|x| == |z|) falls to the Z axis.
        boolean xAligned = Math.abs(look.x) > Math.abs(look.z);
        // Starts two blocks ahead and one below the feet. For example, a flat look of (0.8, 0,
        // 0.6) rounds to the offset (2, -1, 1).
        BlockPos base = player.blockPosition().offset((int) Math.round(look.x * 2.0), -1, (int) Math.round(look.z * 2.0));
        int length = 30;
        int width = 5;
        int depth = 10;
        int broken = 0;
        // Covers 30 forward by 5 wide (side -2..2) by 10 deep, 1500 positions. Air, bedrock and
        // End portal blocks are skipped, and broken blocks drop items.
        for (int forward = 0; forward < length; forward++) {
            for (int side = -(width / 2); side <= width / 2; side++) {
                for (int down = 0; down < depth; down++) {
                    int x = base.getX() + (xAligned ? (look.x >= 0.0 ? forward : -forward) : side);
                    int z = base.getZ() + (xAligned ? side : (look.z >= 0.0 ? forward : -forward));
                    BlockPos pos = new BlockPos(x, base.getY() - down, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.is(Blocks.BEDROCK) || state.is(Blocks.END_PORTAL) || state.is(Blocks.END_PORTAL_FRAME)) continue;
                    level.destroyBlock(pos, true, player);
                    broken++;
                }
            }
        }
        DamageSource damage = MisazaEvents.spellDamage(level, player);
        // Damage is centred on the caster, reaching 12 blocks sideways and 4 up or down, not along
        // the trench. Targets far down the trench beyond 12 blocks are not hit.
        AABB area = player.getBoundingBox().inflate(12.0, 4.0, 12.0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, target -> target != player && target.isAlive())) {
            entity.hurt(damage, 8.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 2));
            // push adds upward velocity, and hurtMarked syncs it so clients see the jolt.
            entity.push(0.0, 0.45, 0.0);
            entity.hurtMarked = true;
        }
        level.sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 0.2, player.getZ(), 140, 8.0, 1.0, 8.0, 0.12);
        player.displayClientMessage(Component.literal("The earth splits open.").withStyle(ChatFormatting.GREEN), true);
        // The louder sound plays only when at least one block was broken.
        sound(level, player, broken > 0 ? SoundEvents.GENERIC_EXPLODE.value() : SoundEvents.GRAVEL_BREAK);
    }

    private void rockWall(ServerLevel level, ServerPlayer player) {
        Vec3 look = flatLook(player);
        // Rotates the horizontal look 90° to get the wall's sideways axis, so the wall stands
        // across the caster's facing.
        Vec3 right = new Vec3(-look.z, 0.0, look.x).normalize();
        BlockPos center = surfaceAt(level, BlockPos.containing(player.position().add(look.scale(4.0))));
        int placed = 0;
        // Side runs from -2 to 3, so the wall is six columns wide and reaches one block further to
        // one side of the centre.
        for (int side = -2; side <= 3; side++) {
            // Each column is snapped to the ground separately, so the wall follows uneven terrain
            // instead of one flat base.
            BlockPos base = surfaceAt(level, BlockPos.containing(Vec3.atBottomCenterOf(center).add(right.scale(side))));
            for (int y = 0; y < 6; y++) {
                BlockPos pos = base.above(y);
                BlockState state = level.getBlockState(pos);
                // forceTemporaryBlock is called on any other state, including existing solid
                // blocks, which the wall may replace. Only bedrock and End portal blocks are
                // skipped.
                if (state.is(Blocks.BEDROCK) || state.is(Blocks.END_PORTAL) || state.is(Blocks.END_PORTAL_FRAME)) continue;
                MisazaEvents.forceTemporaryBlock(level, pos, Blocks.COBBLESTONE.defaultBlockState(), 600);
                placed++;
            }
        }
        level.sendParticles(ParticleTypes.POOF, center.getX() + 0.5, center.getY() + 2.5, center.getZ() + 0.5, 80, 3.0, 2.8, 0.6, 0.08);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, center.getX() + 0.5, center.getY() + 2.0, center.getZ() + 0.5, 30, 3.0, 1.6, 0.6, 0.03);
        player.displayClientMessage(Component.literal(placed > 0 ? "Stone rises at your command." : "The earth refuses to rise here.").withStyle(ChatFormatting.GREEN), true);
        sound(level, player, SoundEvents.STONE_PLACE);
    }

    /**
     * Picks the nearest living entity in the aim cone within 12 blocks. Only that case counts as a
     * successful cast, unless unbreakable blocks lie under it, so a miss costs no cooldown.
     */
    private boolean instantGrave(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 12.0);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.literal("No target to bury.").withStyle(ChatFormatting.GREEN), true);
            return false;
        }
        LivingEntity entity = target.get();
        BlockPos ground = entity.blockPosition();
        // Scans from the target's own block down to six below, seven positions, for the first
        // non-replaceable block. If none is found, ground stays at the target's block.
        for (int y = ground.getY(); y >= ground.getY() - 6; y--) {
            BlockPos candidate = new BlockPos(ground.getX(), y, ground.getZ());
            if (!level.getBlockState(candidate).canBeReplaced()) {
                ground = candidate;
                break;
            }
        }
        // The pit is the two blocks just under ground, so the ground block itself stays in place
        // above it.
        BlockPos bottom = ground.below(2);
        // Bedrock and other unbreakable blocks are not dug out; the grave fails on them.
        if (level.getBlockState(bottom).getDestroySpeed(level, bottom) < 0.0F
                || level.getBlockState(bottom.above()).getDestroySpeed(level, bottom.above()) < 0.0F) return false;
        // The false argument means the dug blocks drop nothing.
        level.destroyBlock(bottom, false);
        level.destroyBlock(bottom.above(), false);
        // The target lands at the bottom of the pit, centred on the block.
        entity.teleportTo(bottom.getX() + 0.5, bottom.getY(), bottom.getZ() + 0.5);
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 3));
        level.sendParticles(ParticleTypes.POOF, ground.getX() + 0.5, ground.getY() + 0.5, ground.getZ() + 0.5, 35, 0.4, 0.3, 0.4, 0.06);
        sound(level, player, SoundEvents.GRAVEL_BREAK);
        return true;
    }


    private void boulderShot(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        // One projectile starts 1.4 blocks ahead of the eyes along the exact aim with no random
        // spread, unlike the scattered shots of rockBlast and pellet.
        MisazaEvents.startEcoRockProjectile(level, player, player.getEyePosition().add(look.scale(1.4)), look,
                18.0F, 3.3, 1.8, 24.0, 1.0, 2.2, 0.55, 2);
        level.sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0, player.getZ(), 18, 0.5, 0.4, 0.5, 0.05);
        sound(level, player, SoundEvents.STONE_BREAK);
    }


    private void rockBlast(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        Vec3 start = player.getEyePosition().add(look.scale(1.1));
        // All nine shards share one start point; only their directions are jittered, by up to
        // ±0.23 sideways and ±0.11 vertically before normalising.
        for (int i = 0; i < 9; i++) {
            Vec3 direction = spreadDirection(player, look, 0.23, 0.11);
            MisazaEvents.startEcoRockProjectile(level, player, start, direction,
                    4.5F, 0.8, 0.75, 18.0, 1.35, 0.8, 0.25, 0);
        }
        level.sendParticles(ParticleTypes.POOF, start.x, start.y, start.z, 24, 0.35, 0.25, 0.35, 0.08);
        sound(level, player, SoundEvents.STONE_BREAK);
    }

    private void pellet(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle().normalize();
        Vec3 start = player.getEyePosition().add(look.scale(1.0));
        // Fourteen pellets with a tighter spread, each shifted forward along its own direction by
        // i × 0.08. Pellet 0 starts at the origin and pellet 13 starts 1.04 blocks ahead, so they
        // stagger instead of overlapping.
        for (int i = 0; i < 14; i++) {
            Vec3 direction = spreadDirection(player, look, 0.08, 0.04);
            MisazaEvents.startEcoRockProjectile(level, player, start.add(direction.scale(i * 0.08)), direction,
                    2.0F, 0.45, 0.45, 20.0, 1.8, 0.35, 0.12, 0);
        }
        level.sendParticles(ParticleTypes.POOF, start.x, start.y, start.z, 16, 0.22, 0.18, 0.22, 0.08);
        sound(level, player, SoundEvents.STONE_BREAK);
    }

    private static Vec3 spreadDirection(ServerPlayer player, Vec3 look, double horizontalSpread, double verticalSpread) {
        // Perpendicular to the look in the horizontal plane. Its squared length is the squared
        // horizontal component of the look, so near-vertical aim falls back to +X to avoid
        // normalising a near-zero vector.
        Vec3 right = new Vec3(-look.z, 0.0, look.x);
        if (right.lengthSqr() < 0.01) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.normalize();
        }

        // The cross product of right and look is perpendicular to both, giving a vertical axis
        // that tilts with the aim.
        Vec3 up = right.cross(look).normalize();
        // nextDouble lies in [0, 1), so the offset lies in [-spread, spread). For example, 0.75
        // with a spread of 0.23 gives 0.115.
        double horizontal = (player.getRandom().nextDouble() - 0.5) * 2.0 * horizontalSpread;
        double vertical = (player.getRandom().nextDouble() - 0.5) * 2.0 * verticalSpread;
        // Normalising turns the offsets into a direction change rather than extra length. A
        // sideways offset of 0.23 bends the shot by about 13°.
        return look.add(right.scale(horizontal)).add(up.scale(vertical)).normalize();
    }

    private static void growSmallTree(ServerLevel level, BlockPos pos) {
        // An occupied spot moves the tree up by only one block; there is no further search.
        if (!level.getBlockState(pos).canBeReplaced()) pos = pos.above();
        int height = 4;
        for (int y = 0; y < height; y++) {
            MisazaEvents.placeTemporaryBlock(level, pos.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), 1800);
        }
        BlockPos top = pos.offset(0, height, 0);
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Leaves lie in three layers around top, which is one above the last log. The
                    // two lower layers keep |x| + |z| ≤ 3, 21 blocks each, and the upper layer
                    // keeps ≤ 2, 13 blocks, for 55 leaf placements.
                    if (Math.abs(x) + Math.abs(z) + Math.max(0, y) <= 3) {
                        MisazaEvents.placeTemporaryBlock(level, top.offset(x, y, z), Blocks.OAK_LEAVES.defaultBlockState(), 1800);
                    }
                }
            }
        }
    }

    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // The entity query is limited to the caster's box stretched along the aim by range and
        // padded by 2. The cone test below then does the exact selection.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search, entity -> entity != player && entity.isAlive() && !entity.isSpectator()).stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    // Keeps entities whose bounding-box centre is between 0.1 and range from the
                    // eyes, with a dot product above 0.92. That is within about 23° of the aim.
                    return distance <= range && distance >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    private static BlockPos findLookBlock(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        BlockPos lastAir = null;
        // Samples the ray every half block, 28 samples for range 14. It returns the last
        // replaceable sample before the first non-replaceable one, or the block above the hit if
        // the very first sample is already solid.
        for (double distance = 0.5; distance <= range; distance += 0.5) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(distance)));
            if (!level.getBlockState(pos).canBeReplaced()) return lastAir != null ? lastAir : pos.relative(Direction.UP);
            lastAir = pos.immutable();
        }
        // When every sample is replaceable, this is the farthest sample. It is null only if range
        // is below 0.5 and the loop never runs.
        return lastAir;
    }

    private static boolean isOreBlock(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = id.getPath();
        // Any registry path ending in "_ore", in any namespace, counts, such as deepslate_iron_ore
        // or nether_gold_ore. Ancient debris is added separately because its name lacks that
        // suffix.
        return path.endsWith("_ore") || state.is(Blocks.ANCIENT_DEBRIS);
    }

    private static BlockPos findLookSolidBlock(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Same half-block stepping as findLookBlock, but it returns the hit block itself, or null
        // if nothing solid lies within range; that is 40 samples for range 20.
        for (double distance = 0.5; distance <= range; distance += 0.5) {
            BlockPos pos = BlockPos.containing(eye.add(look.scale(distance)));
            BlockState state = level.getBlockState(pos);
            if (!state.canBeReplaced() && !state.isAir()) return pos.immutable();
        }
        return null;
    }

    private static BlockPos surfaceAt(ServerLevel level, BlockPos pos) {
        // Checks 17 heights from six above down to ten below, top first. It returns the highest
        // replaceable cell resting on a non-replaceable one, so a ledge within six blocks above
        // wins over lower ground.
        for (int y = pos.getY() + 6; y >= pos.getY() - 10; y--) {
            BlockPos candidate = new BlockPos(pos.getX(), y, pos.getZ());
            if (!level.getBlockState(candidate.below()).canBeReplaced() && level.getBlockState(candidate).canBeReplaced()) return candidate;
        }
        // With no surface in the window, the input position is returned unchanged.
        return pos;
    }

    private static Vec3 flatLook(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // When looking almost straight up or down (horizontal length below 0.1), the direction
        // falls back to +Z whatever the yaw.
        return flat.lengthSqr() < 0.01 ? new Vec3(0.0, 0.0, 1.0) : flat.normalize();
    }

    private static void affectNearby(ServerLevel level, BlockPos center, double radius, Player caster, Consumer<LivingEntity> action) {
        // new AABB(center) is the unit block box, so inflate gives a cube of side 2r + 1; radius 4
        // gives 9x9x9, a cube rather than a sphere.
        AABB box = new AABB(center).inflate(radius);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, Entity::isAlive)) {
            // The caster is excluded by identity, so other players and the caster's own summons
            // are still affected.
            if (entity == caster) continue;
            action.accept(entity);
        }
    }

    private static void lineParticles(ServerLevel level, Vec3 start, Vec3 end, int size) {
        Vec3 delta = end.subtract(start);
        // Uses about three samples per block, with a floor of 4 steps. A 5-block line gives 15
        // steps and 16 samples, with rock visuals at i = 0, 3, …, 15, six of them.
        int steps = Math.max(4, (int) (delta.length() * 3.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 pos = start.add(delta.scale((double) i / steps));
            if (i % 3 == 0) placeRockVisual(level, BlockPos.containing(pos), size);
            level.sendParticles(ParticleTypes.POOF, pos.x, pos.y, pos.z, 1, 0.04, 0.04, 0.04, 0.01);
        }
    }

    private static void placeRockVisual(ServerLevel level, BlockPos center, int size) {
        // Size 0 or below places one block. Size 1 adds east and west neighbours, and size 2 or
        // more also adds north, south and above, all with lifetime 4.
        if (size <= 0) {
            MisazaEvents.placeTemporaryBlock(level, center, Blocks.COBBLESTONE.defaultBlockState(), 4);
        } else {
            MisazaEvents.placeTemporaryBlock(level, center, Blocks.COBBLESTONE.defaultBlockState(), 4);
            if (size >= 1) {
                MisazaEvents.placeTemporaryBlock(level, center.relative(net.minecraft.core.Direction.EAST), Blocks.COBBLESTONE.defaultBlockState(), 4);
                MisazaEvents.placeTemporaryBlock(level, center.relative(net.minecraft.core.Direction.WEST), Blocks.COBBLESTONE.defaultBlockState(), 4);
            }
            if (size >= 2) {
                MisazaEvents.placeTemporaryBlock(level, center.relative(net.minecraft.core.Direction.NORTH), Blocks.COBBLESTONE.defaultBlockState(), 4);
                MisazaEvents.placeTemporaryBlock(level, center.relative(net.minecraft.core.Direction.SOUTH), Blocks.COBBLESTONE.defaultBlockState(), 4);
                MisazaEvents.placeTemporaryBlock(level, center.above(), Blocks.COBBLESTONE.defaultBlockState(), 4);
            }
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // Passing null as the player sends the sound to everyone in range, including the caster,
        // from the caster's block at volume 0.9.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }
}
