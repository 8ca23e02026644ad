/*
 * Casts one of the Fluo-element spells when the item is used; the spell is fixed by the enum value
 * given at construction. use runs its gate checks in order (server side, silence, element
 * knowledge, cooldown unless creative, tier) and then calls cast, which dispatches on the spell to
 * a per-spell method. Only a true result from cast leads to the sigil, the cooldown, scroll
 * consumption and spellbook wear. Targeted spells pick an entity with findLookTarget and report a
 * miss through noTarget, and area spells act on living non-caster entities in a cube via
 * affectNearby. Lasting effects are handed to MisazaEvents with durations in ticks, written as
 * seconds times 20.
 */
package com.misaza.magicstart;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One instance exists per spell item; the same FluoSpell can back both a reusable item and a
 * consumable scroll through the second constructor.
 */
public class FluoSpellItem extends Item {

    /**
     * Chooses the display name, the tooltip and tier key ("spell_" + id), the cooldown length and
     * the branch taken in cast.
     */
    private final FluoSpell spell;
    /**
     * When true, a successful non-creative cast consumes the stack; the flag is also passed to
     * wearSpellbook on every successful cast.
     */
    private final boolean consumable;
    /**
     * Prepended verbatim to the spell's display name; the short constructor passes an empty
     * prefix.
     */
    private final String namePrefix;

    public FluoSpellItem(FluoSpell spell, Properties props) {
        this(spell, props, false, "");
    }

    public FluoSpellItem(FluoSpell spell, Properties props, boolean consumable, String namePrefix) {
        super(props);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name does not depend on the stack: prefix plus display name, tinted with the Fluo
        // element's colour.
        return Component.literal(namePrefix + spell.displayName()).withStyle(MagicElement.FLUO.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        // Uses the same "spell_" + id key that checkTier receives in use, so the two strings must
        // stay identical.
        SpellUseHelper.appendSpellTooltip(tip, "spell_" + spell.id(), MagicElement.FLUO);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.getItemInHand(hand);
        // On the client nothing is checked or cast; the server decides the real outcome. The
        // (ServerLevel) cast below relies on this guard, since a ServerPlayer only exists on the
        // server side.
        if (!(user instanceof ServerPlayer player)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        // Each failed gate returns fail before any cooldown is set, so a rejected use costs
        // nothing.
        if (MagicState.isSilenced(player)) {
            player.displayClientMessage(Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!MagicState.knows(player, MagicElement.FLUO)) {
            player.displayClientMessage(Component.literal("This spell requires Fluomancy.").withStyle(ChatFormatting.DARK_GRAY), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!player.getAbilities().instabuild && player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!SpellUseHelper.checkTier(player, "spell_" + spell.id())) {
            return InteractionResultHolder.fail(stack);
        }
        // cast returns false only when a targeted spell finds nobody; the player can then retry at
        // once with no cooldown or consumption.
        if (!cast((ServerLevel) level, player)) {
            return InteractionResultHolder.fail(stack);
        }
        SpellUseHelper.spawnCastingSigil(player, MagicElement.FLUO);
        SpellUseHelper.addSpellCooldown(player, this, spell.cooldownTicks());
        if (consumable && !player.getAbilities().instabuild) {
            SpellUseHelper.consumeScroll(stack, player);
        }
        SpellUseHelper.wearSpellbook(stack, player, hand, consumable);
        return InteractionResultHolder.consume(stack);
    }

    private boolean cast(ServerLevel level, ServerPlayer player) {
        // Because this is a switch expression over an enum, adding a FluoSpell constant without a
        // case here fails to compile. Void helpers yield true explicitly, while the targeted
        // helpers return their own success flag.
        return switch (spell) {
            case WRONG_ONE -> {
                wrongOne(level, player);
                yield true;
            }
            case COUNTERSPELL -> {
                // 8 * 20 = 160 ticks, an 8-second counterspell window.
                MisazaEvents.startFluoCounterspell(player, 8 * 20);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.6, 0.6, 0.6, 0.08);
                sound(level, player, SoundEvents.ENCHANTMENT_TABLE_USE);
                yield true;
            }
            case BLIGHT -> {
                blight(level, player);
                yield true;
            }
            case DREAD_CLOUD -> {
                dreadCloud(level, player);
                yield true;
            }
            case PLAGUE_MIST -> {
                plagueMist(level, player);
                yield true;
            }
            case WAILING_WINDS -> {
                wailingWinds(level, player);
                yield true;
            }
            case MARK_OF_MISFORTUNE -> markOfMisfortune(level, player);
            case CURSE_OF_MIND -> curseOfMind(level, player);
            case CURSE_OF_CONFUSION -> curseOfConfusion(level, player);
            case CURSE_OF_NIGHT -> {
                // Jump to midnight of the current day
                level.setDayTime((level.getDayTime() / 24000L) * 24000L + 18000L);
                fluoBurst(level, player.position(), 2.5, 40);
                yield true;
            }
            case LUNAR_LINK -> {
                // 60 seconds of link state held by MisazaEvents.
                MisazaEvents.startFluoLunarLink(player, 60 * 20);
                fluoBurst(level, player.position(), 2.0, 30);
                yield true;
            }
            case BEDRIDDEN -> bedridden(level, player);
            case FALL -> fall(level, player);
            case CURSE_OF_DARKNESS -> curseOfDarkness(level, player);
            case CURSE_OF_LITERATURE -> curseOfLiterature(level, player);
            case ROT_BURST -> {
                rotBurst(level, player);
                yield true;
            }
            case DECAYING_TOUCH -> {
                // The corrosion is armed for 10 seconds and applied by the event handler on the
                // next hit, not here.
                MisazaEvents.startFluoDecayingTouch(player, 10 * 20);
                player.displayClientMessage(Component.literal("Your next strike will corrode your target.").withStyle(ChatFormatting.DARK_GRAY), true);
                yield true;
            }
            case FUNGAL_BLOOM -> {
                fungalBloom(level, player);
                yield true;
            }
            case COUGHING_GAS -> {
                coughingGas(level, player);
                yield true;
            }
            case UNBRIDLED_GENIUS -> {
                unbridledGenius(level, player);
                yield true;
            }
            case GREEDY -> {
                MisazaEvents.startFluoGreedy(player, 60 * 20);
                // With keepInventory on, the player gets Luck (amplifier 2, level III) and Haste
                // (amplifier 1) for 60 seconds. With it off, they only get the message. The event
                // is started in both cases.
                if (level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                    player.addEffect(new MobEffectInstance(MobEffects.LUCK, 60 * 20, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60 * 20, 1));
                } else {
                    player.displayClientMessage(Component.literal("Your belongings are anchored for one death.").withStyle(ChatFormatting.DARK_GRAY), true);
                }
                yield true;
            }
            case IMPOSTOR -> impostor(level, player);
            case CURSE_OF_TRANSFORMATION -> {
                // Like Decaying Touch, this only arms a 15-second state; the transformation
                // happens on the next strike inside MisazaEvents.
                MisazaEvents.startFluoTransformationCurse(player, 15 * 20);
                player.displayClientMessage(Component.literal("Your next strike will rewrite a body.").withStyle(ChatFormatting.DARK_GRAY), true);
                fluoBurst(level, player.position(), 2.0, 30);
                sound(level, player, SoundEvents.ILLUSIONER_PREPARE_MIRROR);
                yield true;
            }
        };
    }

    private void wrongOne(ServerLevel level, ServerPlayer player) {
        // Starts a 10-second state that reacts to the next blow; the burst and sound are feedback
        // only.
        MisazaEvents.startFluoWrongOne(player, 10 * 20);
        player.displayClientMessage(Component.literal("Wrong One waits for the next blow.").withStyle(ChatFormatting.DARK_GRAY), true);
        fluoBurst(level, player.position(), 2.0, 30);
        sound(level, player, SoundEvents.ILLUSIONER_PREPARE_BLINDNESS);
    }

    private void blight(ServerLevel level, ServerPlayer player) {
        // Each entity takes 5 spell damage first, then Wither II and Slowness II for 5 seconds;
        // the caster is excluded by affectNearby.
        affectNearby(level, player.position(), 5.0, player, e -> {
            MisazaEvents.hurtWithSpell(e, player, 5.0F);
            e.addEffect(new MobEffectInstance(MobEffects.WITHER, 5 * 20, 1));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5 * 20, 1));
        });
        fluoBurst(level, player.position(), 3.5, 36);
        sound(level, player, SoundEvents.WITHER_HURT);
    }

    private void dreadCloud(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player.position(), 5.0, player, e -> {
            // A weaker variant of blight: 3 damage plus Blindness and Weakness II for 4 seconds.
            MisazaEvents.hurtWithSpell(e, player, 3.0F);
            e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 4 * 20, 0));
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 4 * 20, 1));
        });
        fluoBurst(level, player.position(), 3.5, 30);
        sound(level, player, SoundEvents.WARDEN_SONIC_CHARGE);
    }

    private void plagueMist(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player.position(), 6.0, player, e -> {
            // Players who know Fluomancy are spared. Other players and all mobs get Poison II and
            // Nausea for 6 seconds.
            if (e instanceof Player p && MagicState.knows(p, MagicElement.FLUO)) {
                return;
            }
            e.addEffect(new MobEffectInstance(MobEffects.POISON, 6 * 20, 1));
            e.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 6 * 20, 0));
        });
        fluoBurst(level, player.position(), 6.0, 45);
        sound(level, player, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT);
    }

    private void wailingWinds(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player.position(), 8.0, player, e -> {
            // The same Fluomancer exemption as plagueMist, over a wider 8-block cube.
            if (e instanceof Player p && MagicState.knows(p, MagicElement.FLUO)) {
                return;
            }
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5 * 20, 2));
            e.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 5 * 20, 0));
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 5 * 20, 1));
        });
        // Cloud particles are spread 4 blocks horizontally around the caster instead of a
        // fluoBurst.
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 1.0, player.getZ(), 80, 4.0, 1.2, 4.0, 0.08);
        // WIND_CHARGE_BURST is held as a registry holder, so value() unwraps the SoundEvent.
        sound(level, player, SoundEvents.WIND_CHARGE_BURST.value());
    }

    private boolean markOfMisfortune(ServerLevel level, ServerPlayer player) {
        // Range is 20 blocks. On a miss, noTarget returns false, which cancels cooldown and
        // consumption in use.
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        // Unluck amplifier 3 (level IV) plus Slowness and Mining Fatigue II, all for 15 seconds.
        entity.addEffect(new MobEffectInstance(MobEffects.UNLUCK, 15 * 20, 3));
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15 * 20, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 15 * 20, 1));
        fluoBurst(level, entity.position(), 1.5, 24);
        return true;
    }

    private boolean curseOfMind(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        // Four zombies are spaced 90 degrees apart on a 6-block circle around the target. For
        // example, i = 1 gives angle π/2 and an offset of (0, 6). They are placed at the target's
        // own Y level.
        for (int i = 0; i < 4; i++) {
            Zombie zombie = EntityType.ZOMBIE.create(level);
            // If creation fails, that zombie is skipped; the spell still succeeds even if none
            // spawn.
            if (zombie == null) {
                continue;
            }
            double angle = Math.PI * 2.0 * i / 4.0;
            zombie.moveTo(entity.getX() + Math.cos(angle) * 6.0, entity.getY(), entity.getZ() + Math.sin(angle) * 6.0, 0.0F, 0.0F);
            zombie.setCustomName(Component.literal("Nightmare").withStyle(ChatFormatting.DARK_GRAY));
            zombie.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 12 * 20, 1));
            // The target is set before the zombie joins the world, so it starts hostile toward the
            // cursed entity.
            zombie.setTarget(entity);
            level.addFreshEntity(zombie);
            // Handed to MisazaEvents with a 12-second lifetime, the same length as its Speed
            // effect.
            MisazaEvents.trackSummon(zombie, level, 12 * 20);
            SpellUseHelper.spawnCastingSigil(level, zombie.position().add(0.0, 0.05, 0.0), MagicElement.FLUO);
        }
        entity.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 8 * 20, 0));
        return true;
    }

    private boolean curseOfConfusion(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 8 * 20, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 8 * 20, 1));
        // Player targets lose Blindness and get reversed controls for 8 seconds. Any other entity
        // gets 3 seconds of Blindness instead.
        if (entity instanceof ServerPlayer targetPlayer) {
            targetPlayer.removeEffect(MobEffects.BLINDNESS);
            MisazaEvents.startFluoReversedControls(targetPlayer, 8 * 20);
        } else {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 3 * 20, 0));
        }
        fluoBurst(level, entity.position(), 1.5, 24);
        return true;
    }

    private boolean bedridden(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        // With nothing in view, the caster is teleported instead, so this spell never reports "No
        // target found" and always succeeds.
        LivingEntity entity = target.orElse(player);
        BlockPos spawn = level.getSharedSpawnPos();
        // Adding 0.5 to X and Z centres the entity on the spawn block; Y is the spawn position's
        // own Y.
        entity.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        fluoBurst(level, Vec3.atCenterOf(spawn), 2.0, 24);
        return true;
    }

    private boolean fall(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 24.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        BlockPos base = entity.blockPosition().below();
        // Radius is 0 to 2 and depth is 1 to 24 layers. Radius 2 clears the 13 columns with
        // dx²+dz² ≤ 4, radius 1 clears a 5-column plus shape, and radius 0 clears a single column.
        int radius = level.random.nextInt(3);
        int depth = 1 + level.random.nextInt(24);
        // Digging starts at the block under the entity's feet. It stops early so that the lowest
        // layer removed is two above the minimum build height.
        for (int y = 0; y < depth && base.getY() - y > level.getMinBuildHeight() + 1; y++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dz * dz > radius * radius) {
                        continue;
                    }
                    BlockPos pos = base.offset(dx, -y, dz);
                    // Bedrock and other unbreakable blocks are left in place. Every other block
                    // is broken with drops, credited to the caster.
                    if (level.getBlockState(pos).getDestroySpeed(level, pos) >= 0.0F) {
                        level.destroyBlock(pos, true, player);
                    }
                }
            }
        }
        // About a 66% chance of 10 seconds of Slow Falling; otherwise the target simply drops into
        // the hole.
        if (level.random.nextFloat() < 0.66F) {
            entity.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 10 * 20, 0));
        }
        return true;
    }

    private boolean curseOfDarkness(ServerLevel level, ServerPlayer player) {
        // The longest-reaching targeted curse here, at 25 blocks.
        Optional<LivingEntity> target = findLookTarget(level, player, 25.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        entity.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 15 * 20, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 15 * 20, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15 * 20, 2));
        entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 10 * 20, 1));
        fluoBurst(level, entity.position(), 2.0, 35);
        return true;
    }

    private boolean curseOfLiterature(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 20.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity entity = target.get();
        entity.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 15 * 20, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 15 * 20, 0));
        if (entity instanceof ServerPlayer targetPlayer) {
            // Only player targets get the literature state; mobs receive just Darkness and Nausea.
            MisazaEvents.startFluoLiterature(targetPlayer, 15 * 20);
        }
        fluoBurst(level, entity.position(), 1.5, 22);
        return true;
    }

    private void rotBurst(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player.position(), 5.0, player, e -> e.addEffect(new MobEffectInstance(MobEffects.WITHER, 5 * 20, 0)));
        BlockPos center = player.blockPosition();
        // Checks a 7 by 7 square one layer below the caster's block position. Only grass blocks
        // and dirt become coarse dirt, and UPDATE_ALL notifies neighbours and clients.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos pos = center.offset(dx, -1, dz);
                BlockState state = level.getBlockState(pos);
                if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)) {
                    level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        fluoBurst(level, player.position(), 4.0, 35);
    }

    private void fungalBloom(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0 * i / 8.0;
            // Eight points on a radius-3 circle are rounded to whole blocks. i = 0 gives (3, 0, 0)
            // and i = 1 (45 degrees) gives (2, 0, 2). They sit on the caster's foot layer, with
            // red mushrooms on even i and brown on odd i, each lasting 200 ticks.
            BlockPos pos = center.offset((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
            MisazaEvents.placeTemporaryBlock(level, pos, (i % 2 == 0 ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM).defaultBlockState(), 10 * 20);
        }
        affectNearby(level, player.position(), 4.0, player, e -> e.addEffect(new MobEffectInstance(MobEffects.POISON, 6 * 20, 0)));
        fluoBurst(level, player.position(), 3.0, 28);
    }

    private void coughingGas(ServerLevel level, ServerPlayer player) {
        affectNearby(level, player.position(), 6.0, player, e -> {
            e.addEffect(new MobEffectInstance(MobEffects.POISON, 8 * 20, 0));
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 8 * 20, 1));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 8 * 20, 1));
        });
        // Spore particles spread 4 blocks around the caster replace the usual fluoBurst.
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, player.getX(), player.getY() + 1.0, player.getZ(), 120, 4.0, 1.5, 4.0, 0.08);
    }

    private void unbridledGenius(ServerLevel level, ServerPlayer player) {
        // The event state lasts 30 seconds, while the amplifier-2 buffs (level III) and
        // Regeneration II last 20 seconds.
        MisazaEvents.startFluoUnbridledGenius(player, 30 * 20);
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 20, 2));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 20, 2));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 20 * 20, 2));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 20, 1));
        player.displayClientMessage(Component.literal("Every school opens at once.").withStyle(ChatFormatting.DARK_PURPLE), true);
        fluoBurst(level, player.position(), 3.0, 50);
    }

    private boolean impostor(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 24.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }
        LivingEntity focus = target.get();
        // Any non-player target counts as a copied mob. This flag selects both the handling in
        // startFluoImpostor and the message shown.
        boolean copiedMob = !(focus instanceof ServerPlayer);
        MisazaEvents.startFluoImpostor(player, focus, 30 * 20, copiedMob);
        player.displayClientMessage(Component.literal(copiedMob ? "Hold still or the stolen shape will break." : "Their name clings to you.").withStyle(ChatFormatting.DARK_GRAY), true);
        fluoBurst(level, player.position(), 2.0, 24);
        return true;
    }

    // Nearest living entity within range inside a narrow cone along the player's view
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // A coarse prefilter box swept from the player's hitbox along the look vector, grown by 2
        // blocks; the exact range and cone test happen in the filter below.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        return level.getEntitiesOfClass(LivingEntity.class, search, e -> e != player && e.isAlive() && !e.isSpectator()).stream()
                .filter(e -> {
                    Vec3 toEntity = e.getBoundingBox().getCenter().subtract(eye);
                    double dist = toEntity.length();
                    // The distance runs from the eye to the target's hitbox centre. A dot product
                    // above 0.92 keeps targets within about 23 degrees of the view direction. The
                    // 0.1 floor skips entities whose centre sits at the eye, where the direction
                    // would be undefined.
                    return dist <= range && dist >= 0.1 && toEntity.normalize().dot(look) > 0.92;
                })
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
    }

    /**
     * Always returns false so targeted helpers can return its result directly as cast's result.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.displayClientMessage(Component.literal("No target found.").withStyle(ChatFormatting.DARK_GRAY), true);
        return false;
    }

    private static void affectNearby(ServerLevel level, Vec3 center, double radius, Player caster, Consumer<LivingEntity> action) {
        // The area is an axis-aligned cube, not a sphere, so corners reach radius × √3; radius 5
        // reaches about 8.66 blocks diagonally.
        AABB area = new AABB(center.x - radius, center.y - radius, center.z - radius, center.x + radius, center.y + radius, center.z + radius);
        // Only the caster and dead entities are skipped; other players, pets and allies are passed
        // to the action unless it checks for them itself.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity != caster) {
                action.accept(entity);
            }
        }
    }

    private static void fluoBurst(ServerLevel level, Vec3 center, double radius, int count) {
        // Horizontal spread is 35% of the radius, so radius 3.5 spreads about 1.2 blocks. The
        // smoke count is half the portal count but at least 8: count 24 gives 12 and count 10
        // gives 8.
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y + 0.8, center.z, count, radius * 0.35, 0.6, radius * 0.35, 0.08);
        level.sendParticles(ParticleTypes.SMOKE, center.x, center.y + 0.6, center.z, Math.max(8, count / 2), radius * 0.25, 0.4, radius * 0.25, 0.04);
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        // Passing null as the player sends the sound to every nearby listener, the caster
        // included, at volume 0.9 from the caster's block.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }
}
