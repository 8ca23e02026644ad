package com.misaza.magicstart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredItem;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    // Entities already hit during each player's current shadow dash, so each target is damaged once per dash.
    private static final Map<UUID, Set<UUID>> FLUO_SHADOW_DASH_HITS = new HashMap<>();

    /** Eco: after 3 seconds of standing still on grass/moss, slowly repair one tool in inventory; also grows nearby crops. */
    private static void tickEcoNaturalAffinity(ServerPlayer player, ServerLevel level, CompoundTag data, long gameTime) {
        if (!MagicState.hasAffinity(player, MagicElement.ECO)) {
            data.putInt("misaza.eco_still_ticks", 0);
            return;
        }
        Vec3 pos = player.position();
        Vec3 lastPos = new Vec3(data.getDouble("misaza.eco_still_x"), data.getDouble("misaza.eco_still_y"), data.getDouble("misaza.eco_still_z"));
        // The first tick has no stored position, so it counts as moved. Otherwise a shift of 0.05
        // blocks or more, or horizontal speed of 0.05 blocks per tick or more, resets the
        // stillness count.
        boolean moved = !data.contains("misaza.eco_still_x") || pos.distanceToSqr(lastPos) >= 0.0025 || player.getDeltaMovement().horizontalDistanceSqr() >= 0.0025;
        data.putDouble("misaza.eco_still_x", pos.x);
        data.putDouble("misaza.eco_still_y", pos.y);
        data.putDouble("misaza.eco_still_z", pos.z);

        BlockState below = level.getBlockState(player.blockPosition().below());
        boolean onEcoGround = below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.MOSS_BLOCK);
        if (!moved && onEcoGround && player.onGround()) {
            int standingTicks = data.getInt("misaza.eco_still_ticks") + 1;
            data.putInt("misaza.eco_still_ticks", standingTicks);
            // 60 ticks is the 3 seconds of standing still. The 80-tick cooldown starts only when a
            // tool was actually repaired, so with nothing damaged the check runs again on the next
            // tick.
            if (standingTicks >= 60 && data.getLong("misaza.eco_repair_next") <= gameTime && repairOneEcoTool(player)) {
                data.putLong("misaza.eco_repair_next", gameTime + 80L);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 0.3D, player.getZ(), 10, 0.35D, 0.2D, 0.35D, 0.02D);
            }
        } else {
            data.putInt("misaza.eco_still_ticks", 0);
        }

        // Crop growth does not depend on standing still or on the ground type. It runs once every
        // 60 ticks while the player has the affinity.
        if (data.getLong("misaza.eco_crop_next") <= gameTime) {
            data.putLong("misaza.eco_crop_next", gameTime + 60L);
            growNearbyEcoCrops(level, player);
        }
    }

    private static boolean repairOneHydroSpellbook(ServerPlayer player) {
        // Only the first damaged match gains a single point of durability per call.
        for (ItemStack stack : player.getInventory().items) {
            if (isHydroSpellbook(stack) && stack.isDamaged()) {
                stack.setDamageValue(Math.max(0, stack.getDamageValue() - 1));
                return true;
            }
        }
        return false;
    }

    private static boolean isHydroSpellbook(ItemStack stack) {
        if (!stack.isDamageableItem()) {
            return false;
        }
        if (stack.is(Misaza.BASIC_SPELLS.get(MagicElement.HYDRO).get())) {
            return true;
        }
        for (DeferredItem<?> spell : Misaza.HYDRO_SPELLS.values()) {
            if (stack.is((Item) spell.get())) {
                return true;
            }
        }
        return false;
    }

    private static boolean repairOneEcoTool(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) {
            if (isEcoRepairableTool(stack) && stack.isDamaged()) {
                stack.setDamageValue(Math.max(0, stack.getDamageValue() - 1));
                return true;
            }
        }
        return false;
    }

    private static boolean isEcoRepairableTool(ItemStack stack) {
        return stack.isDamageableItem()
                && (stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem);
    }

    private static void growNearbyEcoCrops(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        for (int i = 0; i < 3; i++) {
            // Picks a random block up to 6 blocks away horizontally and 1 block up or down. Only
            // the first success of the three tries counts.
            BlockPos pos = center.offset(level.random.nextInt(13) - 6, level.random.nextInt(3) - 1, level.random.nextInt(13) - 6);
            BlockState state = level.getBlockState(pos);
            // Crops need a raw brightness of at least 9. Other bonemealable blocks in the next
            // check have no light rule.
            if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state) && level.getRawBrightness(pos, 0) >= 9) {
                crop.growCrops(level, pos, state);
                if (level.random.nextBoolean()) {
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5D, pos.getY() + 0.35D, pos.getZ() + 0.5D, 3, 0.2D, 0.15D, 0.2D, 0.01D);
                }
                return;
            }
            if (state.getBlock() instanceof BonemealableBlock growable
                    && growable.isValidBonemealTarget(level, pos, state)
                    && growable.isBonemealSuccess(level, level.random, pos, state)) {
                growable.performBonemeal(level, level.random, pos, state);
                level.levelEvent(1505, pos, 0);
                return;
            }
        }
    }

    private static void tickFluomancy(ServerPlayer player) {
        long gameTime = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();
        tickFluoShadowDash(player, gameTime, data);
        if (player.getTags().contains("misaza.fluo_reversed_controls") && data.getLong("misaza.fluo_reversed_controls_until") <= gameTime) {
            player.removeTag("misaza.fluo_reversed_controls");
            PacketDistributor.sendToPlayer(player, new ReverseControlsPayload(0));
        }
        if (data.getLong("misaza.fluo_literature_until") > gameTime && data.getLong("misaza.fluo_literature_next") <= gameTime) {
            // The next message comes 40 to 69 ticks later.
            data.putLong("misaza.fluo_literature_next", gameTime + 40L + player.getRandom().nextInt(30));
            player.displayClientMessage(Component.literal(randomLiteratureMessage(player)).withStyle(ChatFormatting.DARK_GRAY), true);
        }
        // The crash penalty is applied only once, guarded by the flag. The tag is removed either
        // way.
        if (data.getLong("misaza.fluo_unbridled_until") <= gameTime && player.getTags().contains("misaza.magic.unbridled_genius")) {
            player.removeTag("misaza.magic.unbridled_genius");
            if (!data.getBoolean("misaza.fluo_unbridled_crashed")) {
                data.putBoolean("misaza.fluo_unbridled_crashed", true);
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 240, 2));
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 240, 2));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 240, 0));
            }
        }
        tickFluoImpostor(player, gameTime, data);
        tickFluoTransformation(player, gameTime, data);
        // Runs every 20 ticks with 40-tick effects, so they overlap and never lapse while the link
        // lasts.
        if (data.getLong("misaza.fluo_lunar_link_until") > gameTime && player.tickCount % 20 == 0) {
            long timeOfDay = player.serverLevel().getDayTime() % 24000L;
            // Wrap-around distance from day time 18000 within the 24000-tick cycle. For example,
            // 20000 gives 2000 (strongest tier), and 1000 gives min(17000, 7000) = 7000 (penalty
            // tier).
            long lunarDistance = Math.min(Math.abs(timeOfDay - 18000L), 24000L - Math.abs(timeOfDay - 18000L));
            if (lunarDistance < 3000L) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false));
            } else if (lunarDistance < 7000L) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false));
            } else {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
            }
        }
        if (data.getLong("misaza.fluo_greedy_until") > gameTime && player.tickCount % 20 == 0) {
            if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 40, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 40, 1, true, false));
            } else {
                // Rounds the remaining ticks up to whole seconds, with a minimum of 1. For
                // example, 21 ticks left gives (21 + 19) / 20 = 2.
                long secondsLeft = Math.max(1L, (data.getLong("misaza.fluo_greedy_until") - gameTime + 19L) / 20L);
                String penalty = data.getBoolean("misaza.fluo_greedy_used") ? "spent" : "guarding your inventory";
                player.displayClientMessage(Component.literal("Greedy: " + secondsLeft + "s, " + penalty).withStyle(ChatFormatting.DARK_GRAY), true);
            }
        }
    }

    private static void tickFluoShadowDash(ServerPlayer player, long gameTime, CompoundTag data) {
        if (!MagicState.hasAffinity(player, MagicElement.FLUO)) {
            // Shift state is still recorded without the affinity, so gaining it while shift is
            // held does not register as a fresh tap.
            data.putBoolean("misaza.fluo_shadow_shift_down", player.isShiftKeyDown());
            return;
        }

        boolean shiftDown = player.isShiftKeyDown();
        boolean wasDown = data.getBoolean("misaza.fluo_shadow_shift_down");
        // Only a press edge counts as a tap. A second tap within 8 ticks of the first starts the
        // dash, and only if the cooldown has passed and no dash is running.
        if (shiftDown && !wasDown) {
            long lastTap = data.getLong("misaza.fluo_shadow_last_shift");
            if (gameTime - lastTap <= 8L && data.getLong("misaza.fluo_shadow_dash_cooldown") <= gameTime && data.getLong("misaza.fluo_shadow_dash_until") <= gameTime) {
                startFluoShadowDash(player, gameTime, data);
                // Resetting the last tap to 0 stops a third quick tap from chaining straight into
                // another dash. It becomes a new first tap.
                data.putLong("misaza.fluo_shadow_last_shift", 0L);
            } else {
                data.putLong("misaza.fluo_shadow_last_shift", gameTime);
            }
        }
        data.putBoolean("misaza.fluo_shadow_shift_down", shiftDown);

        if (data.getLong("misaza.fluo_shadow_dash_until") > gameTime) {
            continueFluoShadowDash(player, gameTime, data);
        } else {
            // Dropping the hit set once the dash is over keeps the map limited to players who are
            // dashing.
            FLUO_SHADOW_DASH_HITS.remove(player.getUUID());
        }
    }

    private static void startFluoShadowDash(ServerPlayer player, long gameTime, CompoundTag data) {
        boolean night = player.serverLevel().isNight();
        Vec3 look = player.getLookAngle();
        // Vertical aim is clamped to between -0.12 and 0.35, so the dash stays mostly horizontal.
        // A near-zero vector falls back to +Z before normalizing.
        Vec3 direction = new Vec3(look.x, Math.max(-0.12D, Math.min(0.35D, look.y)), look.z);
        if (direction.lengthSqr() < 0.01D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        direction = direction.normalize();

        // At night the 10-tick cooldown is shorter than the 14-tick dash. Both count from the
        // start, so a new dash still has to wait for the current one to end.
        int durationTicks = night ? 14 : 7;
        int cooldownTicks = night ? 10 : 60;
        data.putLong("misaza.fluo_shadow_dash_until", gameTime + durationTicks);
        data.putLong("misaza.fluo_shadow_dash_cooldown", gameTime + cooldownTicks);
        data.putDouble("misaza.fluo_shadow_dash_x", direction.x);
        data.putDouble("misaza.fluo_shadow_dash_y", direction.y);
        data.putDouble("misaza.fluo_shadow_dash_z", direction.z);
        data.putBoolean("misaza.fluo_shadow_dash_night", night);
        FLUO_SHADOW_DASH_HITS.put(player.getUUID(), new HashSet<>());
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.45F, night ? 0.65F : 0.85F);
    }

    private static void continueFluoShadowDash(ServerPlayer player, long gameTime, CompoundTag data) {
        ServerLevel level = player.serverLevel();
        Vec3 direction = new Vec3(
                data.getDouble("misaza.fluo_shadow_dash_x"),
                data.getDouble("misaza.fluo_shadow_dash_y"),
                data.getDouble("misaza.fluo_shadow_dash_z")
        );
        // An absent or zero stored direction ends the dash instead of normalizing a zero vector.
        if (direction.lengthSqr() < 0.01D) {
            data.putLong("misaza.fluo_shadow_dash_until", 0L);
            return;
        }

        boolean night = data.getBoolean("misaza.fluo_shadow_dash_night");
        double speed = night ? 1.85D : 1.15D;
        Vec3 motion = direction.normalize().scale(speed);
        Vec3 nextPosition = player.position().add(motion);
        // If the next step would collide, the end time is set to now. The next tick then sees the
        // dash as over and clears its hit set.
        if (!canShadowDashOccupy(level, player, nextPosition)) {
            data.putLong("misaza.fluo_shadow_dash_until", gameTime);
            player.setDeltaMovement(Vec3.ZERO);
            // Flags the velocity change to be sent to the client. Without it, the player's client
            // would not pick up the forced motion.
            player.hurtMarked = true;
            return;
        }

        player.setDeltaMovement(motion);
        player.hurtMarked = true;
        // A 6-tick invisibility renewed every tick runs out shortly after the dash stops.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 6, 0, true, false));
        level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.65D, player.getZ(), night ? 18 : 10, 0.35D, 0.45D, 0.35D, 0.05D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 0.75D, player.getZ(), night ? 10 : 5, 0.3D, 0.4D, 0.3D, 0.05D);
        damageFluoShadowDashTargets(player, night);
    }

    private static boolean canShadowDashOccupy(ServerLevel level, ServerPlayer player, Vec3 nextPosition) {
        // Shrinking the box by 0.08 keeps contact with a floor or wall from counting as a
        // collision.
        AABB next = player.getBoundingBox().move(nextPosition.subtract(player.position())).inflate(-0.08D);
        return level.noCollision(player, next);
    }

    private static void damageFluoShadowDashTargets(ServerPlayer player, boolean night) {
        // computeIfAbsent covers a dash still running from persistent data when the in-memory map
        // has no entry, such as after a restart.
        Set<UUID> hit = FLUO_SHADOW_DASH_HITS.computeIfAbsent(player.getUUID(), uuid -> new HashSet<>());
        AABB box = player.getBoundingBox().inflate(1.15D);
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class, box, entity -> entity != player && entity.isAlive() && !entity.isSpectator())) {
            // add returns false for a target already in the set, so each target takes damage and
            // slowness once per dash.
            if (hit.add(target.getUUID())) {
                hurtWithSpell(target, player, night ? 10.0F : 6.0F);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, true, false));
                player.serverLevel().sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + 0.8D, target.getZ(), 20, 0.35D, 0.45D, 0.35D, 0.06D);
            }
        }
    }

    private static void tickFluoImpostor(ServerPlayer player, long gameTime, CompoundTag data) {
        long until = data.getLong("misaza.fluo_impostor_until");
        // An end time of 0 or less means no disguise is active.
        if (until <= 0L) {
            return;
        }
        Vec3 start = new Vec3(
                data.getDouble("misaza.fluo_impostor_start_x"),
                data.getDouble("misaza.fluo_impostor_start_y"),
                data.getDouble("misaza.fluo_impostor_start_z")
        );
        // Squared distance above 0.04 means more than 0.2 blocks from the starting point.
        boolean moved = player.position().distanceToSqr(start) > 0.04D;
        if (until <= gameTime || (data.getBoolean("misaza.fluo_impostor_break_on_move") && moved)) {
            data.putLong("misaza.fluo_impostor_until", 0L);
            player.setInvisible(false);
            player.setCustomName(null);
            player.setCustomNameVisible(false);
        }
    }

    private static void tickFluoTransformation(ServerPlayer player, long gameTime, CompoundTag data) {
        long until = data.getLong("misaza.fluo_transformation_until");
        if (until <= 0L) {
            return;
        }
        if (until <= gameTime) {
            clearFluoTransformation(player);
            return;
        }
        String kind = data.getString("misaza.fluo_transformation_kind");
        String value = data.getString("misaza.fluo_transformation_value");
        // Mob-form effects last 40 ticks and are reapplied every tick, so they hold until the form
        // ends. The block form only emits smoke every 10 ticks.
        if ("MOB".equals(kind)) {
            applyFluoMobFormEffects(player, value);
        } else if ("BLOCK".equals(kind) && player.tickCount % 10 == 0) {
            player.serverLevel().sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.4D, player.getZ(), 2, 0.2D, 0.25D, 0.2D, 0.01D);
        }
    }

    private static void clearFluoTransformation(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.fluo_transformation_until", 0L);
        data.remove("misaza.fluo_transformation_kind");
        data.remove("misaza.fluo_transformation_value");
        // Only a name with the transformation prefix is cleared, so other custom names stay.
        if (player.hasCustomName() && player.getCustomName().getString().startsWith("TM_TRANSFORM|")) {
            player.setCustomName(null);
            player.setCustomNameVisible(false);
        }
        // Removes every slowness effect, not only one added by the transformation.
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        player.serverLevel().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 0.8D, player.getZ(), 24, 0.5D, 0.6D, 0.5D, 0.05D);
    }

    private static void applyFluoMobFormEffects(ServerPlayer player, String entityId) {
        if (entityId.equals("minecraft:rabbit") || entityId.equals("minecraft:frog") || entityId.equals("minecraft:goat")) {
            player.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 1, true, false));
        }
        if (entityId.equals("minecraft:spider") || entityId.equals("minecraft:cave_spider") || entityId.equals("minecraft:wolf") || entityId.equals("minecraft:fox")) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false));
        }
        if (entityId.equals("minecraft:enderman")) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, 0, true, false));
        }
        if (entityId.equals("minecraft:blaze")) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false));
        }
        if (entityId.equals("minecraft:drowned")) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 40, 0, true, false));
        }
    }

    private static void tickMystomancy(ServerPlayer player) {
        long gameTime = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();
        // Runs every 2 ticks on item entities within 12 blocks.
        if (data.getLong("misaza.mysto_magnet_until") > gameTime && player.tickCount % 2 == 0) {
            AABB box = player.getBoundingBox().inflate(12.0D);
            for (ItemEntity item : player.serverLevel().getEntitiesOfClass(ItemEntity.class, box, Entity::isAlive)) {
                Vec3 pull = player.position().add(0.0D, 0.6D, 0.0D).subtract(item.position());
                double distance = Math.max(0.3D, pull.length());
                // Keeps 45% of the old velocity and adds a pull toward a point 0.6 above the feet,
                // sized 0.45 / distance. An item 5 blocks away gets 0.09. The 0.3 floor caps the
                // pull at 1.5 for items that are very close.
                item.setDeltaMovement(item.getDeltaMovement().scale(0.45D).add(pull.normalize().scale(0.45D / distance)));
                item.hurtMarked = true;
            }
        }
        long flightUntil = data.getLong("misaza.mysto_flight_until");
        if (flightUntil > gameTime && !player.isCreative() && !player.isSpectator()) {
            Abilities abilities = player.getAbilities();
            boolean abilitiesChanged = false;
            // The ability update is sent to the client only when mayfly or flying actually
            // changed.
            if (!abilities.mayfly) {
                abilities.mayfly = true;
                abilitiesChanged = true;
            }
            if (!abilities.flying) {
                abilities.flying = true;
                abilitiesChanged = true;
            }
            if (abilitiesChanged) {
                player.onUpdateAbilities();
            }
            if (player.tickCount % 4 == 0) {
                player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.2D, player.getZ(), 2, 0.2D, 0.05D, 0.2D, 0.0D);
            }
            // Given once, when 400 ticks (20 s) of flight remain. Its 400-tick length covers the
            // rest of the flight and then runs out around when the flight ends.
            if (!data.getBoolean("misaza.mysto_flight_slowfall_given") && flightUntil - gameTime <= 400L) {
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 400, 0, true, true));
                data.putBoolean("misaza.mysto_flight_slowfall_given", true);
                player.displayClientMessage(Component.literal("Your flight is failing — drift down softly.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            }
        } else if (flightUntil > 0L && flightUntil <= gameTime && !MagicState.hasAffinity(player, MagicElement.CELESTO)
                && !player.isCreative() && !player.isSpectator()) {
            Abilities abilities = player.getAbilities();
            if (abilities.mayfly || abilities.flying) {
                abilities.mayfly = false;
                abilities.flying = false;
                player.onUpdateAbilities();
            }
            data.putLong("misaza.mysto_flight_until", 0L);
            data.putBoolean("misaza.mysto_flight_slowfall_given", false);
        }
        // Scale is reapplied every tick while active. The reset to 1.0 happens once, keyed on the
        // stored value still being present.
        if (data.getLong("misaza.mysto_size_until") > gameTime) {
            setPlayerScale(player, data.getDouble("misaza.mysto_size_value"));
        } else if (data.contains("misaza.mysto_size_value")) {
            data.remove("misaza.mysto_size_value");
            setPlayerScale(player, 1.0D);
        }
    }

    private static void tickMystomite(ServerPlayer player) {
        if (player.tickCount % 10 == 0 && player.getMainHandItem().is(Misaza.MYSTOMITE_PICKAXE.get())) {
            // Renewed every 10 ticks with a 60-tick length, so Haste stays on while the pickaxe is
            // in the main hand.
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, 12, true, false));
        }
    }

}
