package com.misaza.magicstart;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.Collection;
import java.util.Iterator;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Static handlers for the "misaza" mod, registered through the event bus subscriber annotation.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    // Set while a chain break is running so the extra block breaks don't trigger another chain.
    private static final ThreadLocal<Boolean> CHAIN_BREAKING = ThreadLocal.withInitial(() -> false);

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.getPersistentData().getBoolean("misaza.necro_restore_death_step")) {
            return;
        }
        // The flag is cleared before the item is given, so the page is restored once per death.
        player.getPersistentData().putBoolean("misaza.necro_restore_death_step", false);
        ItemStack deathStep = Misaza.NECRO_SPELLS.get(NecroSpell.DEATH_STEP).get().getDefaultInstance();
        // Skips the add when an identical stack is already carried, which avoids a duplicate.
        if (!player.getInventory().contains(deathStep)) {
            player.getInventory().add(deathStep);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)
                && event.getSource().getEntity() instanceof ServerPlayer killer
                && MagicState.hasAffinity(killer, MagicElement.PYRO)) {
            cookFoodDrops(event.getDrops());
        }

        // The death-step handling below applies only to player deaths. Cooking applies only to
        // non-player victims killed by a Pyro player.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        boolean deathStepDropped = false;
        Iterator<ItemEntity> iterator = event.getDrops().iterator();
        while (iterator.hasNext()) {
            ItemEntity item = iterator.next();
            ItemStack stack = item.getItem();
            if (stack.is(Misaza.NECRO_SPELLS.get(NecroSpell.DEATH_STEP).get())) {
                deathStepDropped = true;
                // The page is pulled from the drops so it never lands on the ground. The
                // persistent flag hands it to the respawn handler.
                iterator.remove();
            }
        }

        if (deathStepDropped) {
            player.getPersistentData().putBoolean("misaza.necro_restore_death_step", true);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Tick effects run only on the server level.
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }

        if (event.getEntity() instanceof Projectile projectile) {
            tickChronoFrozenProjectile(level, projectile);
            tickAeromancyProjectileDeflection(level, projectile);
        }

        if (event.getEntity() instanceof LivingEntity living) {
            tickNecroSoulFreeze(level, living);
            tickChronoFreeze(level, living);
            tickChronoLoop(level, living);
            tickTurnedUndead(level, living);
            tickAeroPressureDrop(level, living);
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // This runs before anything can cancel the event, so the attacking player is recorded even
        // when the hit is later negated.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker && event.getEntity() instanceof LivingEntity) {
            event.getEntity().setLastHurtByPlayer(attacker);
        }

        clearNecroSoulFreeze(event.getEntity());

        // The attacker heals even if a later defense cancels the hit.
        applyRadiantMarkHealing(event);

        if (event.getEntity() instanceof ServerPlayer player) {
            if (tryLumoPrismShield(event, player)) {
                return;
            }
            if (tryFluoNaturalDamageImmunity(event, player)) {
                return;
            }
            if (tryChronoForesight(event, player)) {
                return;
            }
            if (tryChronoAffinityDodge(event, player)) {
                return;
            }
            if (tryCelestoSolarDefiance(event, player)) {
                return;
            }
            if (tryMystoWildMagicSave(event, player)) {
                return;
            }
            // Compares the raw incoming amount to current health. It is reached only when none of
            // the earlier defenses took the hit.
            if (event.getAmount() >= player.getHealth()) {
                rememberLastDeathPosition(player);
            }
            if (tryFluoCounterspell(event, player)) {
                return;
            }
            if (tryFluoWrongOne(event, player)) {
                return;
            }
            if (tryFluoGreedy(event, player)) {
                return;
            }
            if (tryCelestoStorage(event, player)) {
                return;
            }
            if (tryMystoSubstitution(event, player)) {
                return;
            }
            if (tryChronoTrick(event, player)) {
                return;
            }
            applyChronoDamageDrag(event, player);
            applyNecroDeathBond(event, player);
            if (tryRockSpiralReflect(event, player)) {
                return;
            }
            if (tryEcoRebirth(event, player)) {
                return;
            }
        }

        // Cancels a hit that would kill a Necro player, except for Mystomite sword damage. Health
        // is raised to at least 6, with 20 ticks of invulnerability, Weakness II for 200 ticks and
        // Regeneration II for 60 ticks. Nothing limits how often this fires.
        if (event.getEntity() instanceof ServerPlayer necroPlayer
                && MagicState.hasAffinity(necroPlayer, MagicElement.NECRO)
                && !isMystomiteSwordDamage(event)
                && event.getAmount() >= necroPlayer.getHealth()) {
            event.setCanceled(true);
            necroPlayer.setHealth(Math.max(necroPlayer.getHealth(), 6.0F));
            necroPlayer.invulnerableTime = Math.max(necroPlayer.invulnerableTime, 20);
            necroPlayer.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 1, true, false));
            necroPlayer.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, true, false));
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        Entity directEntity = event.getSource().getDirectEntity();
        // Only direct melee from a living source goes on to the procs below. Self-damage,
        // non-living sources and projectile hits stop here.
        if (!(sourceEntity instanceof LivingEntity livingAttacker)
                || event.getEntity() == sourceEntity
                || directEntity instanceof Projectile) {
            return;
        }

        if (livingAttacker instanceof ServerPlayer attackingPlayer) {
            applyMystomiteSwordHit(attackingPlayer, event.getEntity());
            // A transformation touch replaces the hit entirely, so the remaining attacker procs
            // are skipped.
            if (tryFluoTransformationTouch(attackingPlayer, event.getEntity())) {
                event.setCanceled(true);
                return;
            }
            applyFluoTransformationAttack(attackingPlayer, event.getEntity(), event);
            applyDecayingTouch(attackingPlayer, event.getEntity());
            assignEcoMinions(attackingPlayer, event.getEntity());
            assignNecroMinions(attackingPlayer, event.getEntity());
            applyRagingFlameHit(attackingPlayer, event.getEntity());
            applyMeleeProc(attackingPlayer, event.getEntity());
        }

        // When the victim is a player, the same procs run with the roles swapped, aimed at the
        // attacker.
        if (event.getEntity() instanceof ServerPlayer victimPlayer) {
            assignEcoMinions(victimPlayer, livingAttacker);
            assignNecroMinions(victimPlayer, livingAttacker);
            applyRagingFlameHit(victimPlayer, livingAttacker);
            applyMeleeProc(victimPlayer, livingAttacker);
        }
    }

    private static void applyRadiantMarkHealing(LivingIncomingDamageEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)
                || !(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        // The mark stores an expiry game time. It is active only while that time is strictly in
        // the future.
        if (event.getEntity().getPersistentData().getLong("misaza.lumo_radiant_mark_until") > level.getGameTime()) {
            // Heal is 35% of the incoming amount, clamped to 1–4. For example, 6 damage heals 2.1,
            // 2 damage heals 1 (the floor), and 20 damage heals 4 (the cap).
            attacker.heal(Math.min(4.0F, Math.max(1.0F, event.getAmount() * 0.35F)));
            level.sendParticles(ParticleTypes.END_ROD, attacker.getX(), attacker.getY() + 1.0D, attacker.getZ(),
                    12, 0.35D, 0.35D, 0.35D, 0.03D);
        }
    }

    private static boolean tryLumoPrismShield(LivingIncomingDamageEvent event, ServerPlayer player) {
        // The shield is an expiry game time. Only damage delivered directly by a projectile is
        // blocked, and that projectile is discarded.
        if (player.getPersistentData().getLong("misaza.lumo_prism_shield_until") <= player.serverLevel().getGameTime()) {
            return false;
        }
        Entity direct = event.getSource().getDirectEntity();
        if (!(direct instanceof Projectile)) {
            return false;
        }
        event.setCanceled(true);
        direct.discard();
        player.heal(2.0F);
        // 80 ticks of Absorption I.
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 80, 0, true, false));
        player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(),
                35, 0.8D, 0.8D, 0.8D, 0.08D);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, 1.2F);
        return true;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("misaza_chrono_anchor")
                .requires(source -> source.getEntity() instanceof ServerPlayer)
                .then(Commands.literal("menu").executes(ctx -> {
                    openChronoAnchorMenu(ctx.getSource().getPlayerOrException());
                    return 1;
                }))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> {
                            createChronoAnchor(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            return 1;
                        })))
                .then(Commands.literal("return")
                        .then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> {
                            returnToChronoAnchor(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            return 1;
                        })));
        event.getDispatcher().register(root);
    }

    @SubscribeEvent
    public static void onTargetChanged(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewAboutToBeSetTarget();
        // A minion with a disallowed target returns early, so the Necro, Hydro and turned-mob
        // rules below are not checked for it.
        if (event.getEntity() instanceof Mob ecoMob && isEcoMinion(ecoMob) && !isAllowedEcoMinionTarget(ecoMob, target)) {
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof Mob necroMob && isNecroMinion(necroMob) && !isAllowedNecroMinionTarget(necroMob, target)) {
            event.setCanceled(true);
            return;
        }
        // These three rules do not return, so any one of them can cancel the target change.
        if (target instanceof ServerPlayer player
                && MagicState.hasAffinity(player, MagicElement.NECRO)
                && event.getEntity() instanceof Mob undeadMob
                && undeadMob.getType().is(EntityTypeTags.UNDEAD)) {
            event.setCanceled(true);
        }
        // Water mobs ignore a Hydro player only while the player's eyes are in water, the mob is
        // in water, and the player has not recently attacked it.
        if (target instanceof ServerPlayer hydroPlayer
                && MagicState.hasAffinity(hydroPlayer, MagicElement.HYDRO)
                && hydroPlayer.isEyeInFluid(FluidTags.WATER)
                && event.getEntity() instanceof Mob waterMob
                && waterMob.isInWater()
                && !wasRecentlyAttackedBy(waterMob, hydroPlayer)) {
            event.setCanceled(true);
        }
        // A turned mob ignores its former owner until the stored expiry game time passes.
        if (target instanceof ServerPlayer ownerPlayer
                && event.getEntity() instanceof Mob turnedMob
                && turnedMob.getPersistentData().hasUUID("misaza.necro_turned_from_owner")
                && turnedMob.getPersistentData().getUUID("misaza.necro_turned_from_owner").equals(ownerPlayer.getUUID())
                && turnedMob.getPersistentData().getLong("misaza.necro_turned_until") > turnedMob.level().getGameTime()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        // Eco affinity lets any ore drop, whatever the tool.
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.ECO) && isOre(event.getTargetBlock())) {
            event.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The pickaxe branch returns early, so the Hydro and Eco boosts never stack on top of it.
        if (event.getEntity().getMainHandItem().is(Misaza.MYSTOMITE_PICKAXE.get()) && event.getState().is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            event.setNewSpeed(Math.max(event.getNewSpeed(), isOre(event.getState()) ? 140.0F : 80.0F));
            return;
        }

        if (event.getEntity().isInWater() && MagicState.hasAffinity(event.getEntity(), MagicElement.HYDRO)) {
            // Water speed is multiplied by 24 with a floor of 28. For example, 0.5 becomes 28 (the
            // floor) and 2 becomes 48.
            event.setNewSpeed(Math.max(event.getNewSpeed() * 24.0F, 28.0F));
        }
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.ECO) && isOre(event.getState())) {
            event.setNewSpeed(Math.max(event.getNewSpeed(), 8.0F));
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The bubble and transformation checks come before the chain guard, so they also apply to
        // breaks made while a chain is running.
        if (event.getLevel() instanceof ServerLevel level && isChronoBubbleBlock(level, event.getPos())) {
            event.setCanceled(true);
            return;
        }

        if (event.getPlayer() instanceof ServerPlayer player && isFluoTransformationBuildBlocked(player)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.literal("This transformed body cannot break blocks.")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
            return;
        }

        if (CHAIN_BREAKING.get()
                || !(event.getPlayer() instanceof ServerPlayer breakingPlayer)
                || !(event.getLevel() instanceof ServerLevel chainLevel)) {
            return;
        }

        BlockState brokenState = event.getState();
        ItemStack held = breakingPlayer.getMainHandItem();
        boolean ecoChain = MagicState.hasAffinity(breakingPlayer, MagicElement.ECO)
                && (brokenState.is(BlockTags.LOGS) || isOre(brokenState));
        boolean mystomiteAxe = held.is(Misaza.MYSTOMITE_AXE.get()) && brokenState.is(BlockTags.LOGS);
        boolean mystomitePickaxe = held.is(Misaza.MYSTOMITE_PICKAXE.get()) && isOre(brokenState);
        boolean mystomiteShovel = held.is(Misaza.MYSTOMITE_SHOVEL.get()) && brokenState.is(BlockTags.MINEABLE_WITH_SHOVEL);
        if (!ecoChain && !mystomiteAxe && !mystomitePickaxe && !mystomiteShovel) {
            return;
        }

        // The flag is cleared in finally, so an exception during a chain cannot leave this thread
        // ignoring every later chain break.
        CHAIN_BREAKING.set(true);
        try {
            if (mystomiteShovel) {
                breakShovelArea(chainLevel, breakingPlayer, event.getPos(), brokenState);
            } else {
                // Logs may chain up to 160 blocks, and ores up to 96.
                int limit = brokenState.is(BlockTags.LOGS) ? 160 : 96;
                breakConnected(chainLevel, breakingPlayer, event.getPos(), brokenState, limit);
                // Only the connected-break path cancels the original break. The shovel path lets
                // the origin block break normally.
                event.setCanceled(true);
            }
        } finally {
            CHAIN_BREAKING.set(false);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isFluoTransformationBuildBlocked(player)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.literal("This transformed body cannot place blocks.")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
        }
    }

    @SubscribeEvent
    public static void onBlockMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isFluoTransformationBuildBlocked(player)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.literal("This transformed body cannot place blocks.")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
        }
    }

    @SubscribeEvent
    public static void onBlockToolModification(BlockEvent.BlockToolModificationEvent event) {
        // Simulated calls only ask what would happen, so the 3x3 conversion runs only on a real,
        // server-side till with the Mystomite hoe.
        if (event.isSimulated()
                || !(event.getLevel() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)
                || !event.getHeldItemStack().is(Misaza.MYSTOMITE_HOE.get())
                || event.getItemAbility() != ItemAbilities.HOE_TILL) {
            return;
        }

        BlockPos origin = event.getPos();
        // Covers the 3x3 square on the origin's layer, origin included. Each block converts only
        // if the space above it is air.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-1, 0, -1), origin.offset(1, 0, 1))) {
            if (level.getBlockState(pos.above()).isAir()) {
                BlockState state = level.getBlockState(pos);
                if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COARSE_DIRT)) {
                    level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack stack = event.getCrafting();
        if (event.getEntity() instanceof ServerPlayer cardPlayer && stack.getItem() instanceof SpellCardItem card) {
            card.bindIfNeeded(stack, cardPlayer);
        }
        if (event.getEntity() instanceof ServerPlayer player && MagicState.hasAffinity(player, MagicElement.MYSTO)) {
            enchantCraftedEquipment(player, stack);
        }
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.LUMO)) {
            blessFood(stack);
        }
    }

    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.LUMO)) {
            blessFood(event.getSmelting());
        }
    }

    // The unbridled page has weight 1, each element's page weight 12.
    private static ItemStack rollStartingPage(ServerPlayer player) {
        // For example, 10 elements give a total of 121. A roll of 0 gives the unbridled page, 1–12
        // gives values()[0], 13–24 gives values()[1], and so on.
        int total = 1 + MagicElement.values().length * 12;
        int roll = player.getRandom().nextInt(total);
        if (roll < 1) {
            return Misaza.UNBRIDLED_PAGE.get().getDefaultInstance();
        }
        // Subtracting 1 removes the unbridled slot, so the mapping follows enum declaration order.
        // Reordering MagicElement changes which page each roll gives.
        MagicElement element = MagicElement.values()[(roll - 1) / 12];
        return Misaza.PAGES.get(element).get().getDefaultInstance();
    }

    private static void applyAffinity(ServerPlayer player, MagicElement element) {
        // Effects are ambient with hidden particles and last 120 ticks unless noted. An amplifier
        // of n means level n+1, so Resistance in water is level IV.
        switch (element) {
            case HYDRO -> {
                player.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 120, 0, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 120, 0, true, false));
                if (player.isInWater()) {
                    player.heal(1.0F);
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 120, 2, true, false));
                    player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 2, true, false));
                    player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 3, true, false));
                }
            }
            case PYRO -> {
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 120, 0, true, false));
                if (player.isInLava()) {
                    player.heal(1.0F);
                }
            }
            case ECO -> player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 120, 0, true, false));
            case AERO -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false));
                if (player.level().isRainingAt(player.blockPosition())) {
                    player.heal(1.0F);
                }
            }
            case LUMO -> {
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
                placeLumomancyLight(player);
            }
            case NECRO -> player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 0, true, false));
            case MYSTO -> maintainMystomancyEffect(player);
            case FLUO -> {
                removeHarmfulEffects(player);
                if (player.serverLevel().isNight()) {
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 0, true, false));
                }
            }
            case CHRONO -> player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 120, 0, true, false));
            case CELESTO -> {
                player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 120, 0, true, false));
                applyCelestomancyMoonBoost(player);
                applyCelestomancyDayBoost(player);
            }
            default -> {
            }
        }
    }

    private static void cookFoodDrops(Collection<ItemEntity> drops) {
        for (ItemEntity item : drops) {
            ItemStack cooked = cookedDrop(item.getItem());
            // An empty result means the item has no cooked form, and the stack is kept.
            if (!cooked.isEmpty()) {
                item.setItem(cooked);
            }
        }
    }

}
