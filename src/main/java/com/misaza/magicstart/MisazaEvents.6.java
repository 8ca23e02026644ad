package com.misaza.magicstart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {
    /**
     * Active effects are held in static lists across all levels. Each entry keeps its own level
     * and end time.
     */
    private static final List<ChronoBubble> CHRONO_BUBBLES = new ArrayList<>();
    private static final List<CelestoGravityField> CELESTO_GRAVITY_FIELDS = new ArrayList<>();
    private static final List<CelestoStarfall> CELESTO_STARFALLS = new ArrayList<>();
    private static final class CelestoGravityField {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final boolean blackHole;
        private final long endAt;

        private CelestoGravityField(ServerLevel level, UUID casterId, Vec3 center, boolean blackHole, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.blackHole = blackHole;
            this.endAt = endAt;
        }
    }

    private static final class CelestoStarfall {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final long endAt;
        private long nextStarAt;

        private CelestoStarfall(ServerLevel level, UUID casterId, Vec3 center, long endAt, long nextStarAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.endAt = endAt;
            this.nextStarAt = nextStarAt;
        }
    }

    /**
     * originals maps each shell block to the state it replaced. entityStates is keyed by entity
     * UUID.
     */
    private static final class ChronoBubble {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final Map<BlockPos, BlockState> originals;
        private final Map<UUID, ChronoBubbleEntityState> entityStates = new HashMap<>();
        private final long endAt;

        private ChronoBubble(ServerLevel level, UUID casterId, Vec3 center, int radius, Map<BlockPos, BlockState> originals, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.originals = originals;
            this.endAt = endAt;
        }
    }

    private static final class ChronoBubbleEntityState {
        /**
         * startedInside is fixed at cast time. lastSafe starts at the entity's position when the
         * bubble is cast.
         */
        private final boolean startedInside;
        private Vec3 lastSafe;

        private ChronoBubbleEntityState(boolean startedInside, Vec3 lastSafe) {
            this.startedInside = startedInside;
            this.lastSafe = lastSafe;
        }
    }
    public static void startChronoBubble(ServerLevel level, ServerPlayer caster, BlockPos center, int radius, int ticks) {
        Map<BlockPos, BlockState> originals = new HashMap<>();
        // BlockPos.betweenClosed reuses one mutable position, so each kept position is copied with
        // immutable() before it becomes a map key.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius), center.offset(radius, radius, radius))) {
            double dist = Math.sqrt(pos.distSqr(center));
            // Only a hollow shell is kept, about 1.4 blocks thick. For radius 5, blocks whose
            // distance from the centre block is between 4.3 and 5.7 are replaced.
            if (dist >= radius - 0.7 && dist <= radius + 0.7) {
                BlockPos immutable = pos.immutable();
                // The old state must be read before setBlock overwrites it, because originals is
                // the only record of what each shell block was.
                originals.put(immutable, level.getBlockState(immutable));
                level.setBlock(immutable, Misaza.TIME_BUBBLE.get().defaultBlockState(), 3);
            }
        }
        ChronoBubble bubble = new ChronoBubble(level, caster.getUUID(), Vec3.atCenterOf(center), radius, originals, level.getGameTime() + ticks);
        AABB startingArea = new AABB(
                bubble.center.x - radius, bubble.center.y - radius, bubble.center.z - radius,
                bubble.center.x + radius, bubble.center.y + radius, bubble.center.z + radius
        );
        for (Entity entity : level.getEntities((Entity) null, startingArea, Entity::isAlive)) {
            // An entity counts as starting inside only if it is clear of the shell's inner edge.
            // For radius 5 that means closer than 4.2 to the centre. Entities in the cube's
            // corners are recorded as outside.
            boolean inside = entity.position().distanceTo(bubble.center) < radius - 0.8;
            bubble.entityStates.put(entity.getUUID(), new ChronoBubbleEntityState(inside, entity.position()));
        }
        CHRONO_BUBBLES.add(bubble);
    }

    public static void startCelestoGravityField(ServerLevel level, ServerPlayer caster, Vec3 center, int ticks, boolean blackHole) {
        if (blackHole) {
            BlockPos core = BlockPos.containing(center);
            for (BlockPos pos : BlockPos.betweenClosed(core.offset(-2, -2, -2), core.offset(2, 2, 2))) {
                double distance = Math.sqrt(pos.distSqr(core));
                // Within a 5×5×5 cube, only replaceable blocks within 2.35 of the core become
                // black concrete, and only for the field's duration.
                if (distance <= 2.35 && level.getBlockState(pos).canBeReplaced()) {
                    placeTemporaryBlock(level, pos, Blocks.BLACK_CONCRETE.defaultBlockState(), ticks);
                }
            }
        }
        CELESTO_GRAVITY_FIELDS.add(new CelestoGravityField(level, caster.getUUID(), center, blackHole, level.getGameTime() + ticks));
    }

    public static void startCelestoStarfall(ServerLevel level, ServerPlayer caster, Vec3 center, int ticks) {
        // nextStarAt starts at the current game time.
        CELESTO_STARFALLS.add(new CelestoStarfall(level, caster.getUUID(), center, level.getGameTime() + ticks, level.getGameTime()));
    }

    public static void startCelestoHumanMeteor(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.celesto_human_meteor_until", now + ticks);
        data.putLong("misaza.celesto_human_meteor_start", now);
        data.putBoolean("misaza.celesto_human_meteor_armed", true);
    }

    public static void startCelestoStorage(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.celesto_storage_until", player.serverLevel().getGameTime() + durationTicks);
        // Each cast clears the used flag.
        data.putBoolean("misaza.celesto_storage_used", false);
    }

    public static void openChronoAnchorMenu(ServerPlayer player) {
        Component create = Component.literal("[Create New Anchor]")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/misaza_chrono_anchor create ")));
        player.displayClientMessage(Component.literal("Anchor menu opened in chat. Click an option or use /misaza_chrono_anchor create <name>.").withStyle(ChatFormatting.DARK_AQUA), true);
        player.sendSystemMessage(Component.literal("Chronomancy Anchors").withStyle(ChatFormatting.DARK_AQUA));
        player.sendSystemMessage(Component.literal("Click Create New Anchor, type a name after the command, then press Enter.").withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(create);
        CompoundTag anchors = chronoAnchors(player);
        if (anchors.isEmpty()) {
            player.sendSystemMessage(Component.literal("No anchors saved.").withStyle(ChatFormatting.GRAY));
        } else {
            for (String name : anchors.getAllKeys()) {
                CompoundTag anchor = anchors.getCompound(name);
                // Invalid anchors are only hidden here. They are removed from storage when someone
                // tries to return to them.
                if (isChronoAnchorValid(player, anchor)) {
                    // The cast to int truncates toward zero, so -3.7 is shown as -3. This can
                    // differ from the rune's block coordinate.
                    Component line = Component.literal("[Return] " + name + " (" + (int) anchor.getDouble("x") + ", " + (int) anchor.getDouble("y") + ", " + (int) anchor.getDouble("z") + ")")
                            .withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/misaza_chrono_anchor return " + name)));
                    player.sendSystemMessage(line);
                }
            }
        }
    }

    public static void createChronoAnchor(ServerPlayer player, String rawName) {
        String name = rawName == null ? "" : rawName.trim();
        // The name is trimmed first, and a null name counts as empty. Valid names are 1 to 32
        // characters long with no double quote.
        if (name.isEmpty() || name.length() > 32 || name.contains("\"")) {
            player.displayClientMessage(Component.literal("Anchor names must be 1-32 characters and cannot contain quotes.").withStyle(ChatFormatting.DARK_AQUA), true);
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // When the feet block is occupied, the rune goes one block up. That block is set without a
        // further check.
        if (!level.getBlockState(pos).canBeReplaced()) {
            pos = pos.above();
        }
        level.setBlock(pos, Misaza.TIME_ANCHOR.get().defaultBlockState(), 3);
        CompoundTag anchor = new CompoundTag();
        // The exact player position is the teleport target. The block_* values record where the
        // rune was placed.
        anchor.putString("dim", level.dimension().location().toString());
        anchor.putDouble("x", player.getX());
        anchor.putDouble("y", player.getY());
        anchor.putDouble("z", player.getZ());
        anchor.putInt("block_x", pos.getX());
        anchor.putInt("block_y", pos.getY());
        anchor.putInt("block_z", pos.getZ());
        // Reusing a name replaces the saved entry. The earlier rune block stays in the world.
        chronoAnchors(player).put(name, anchor);
        player.displayClientMessage(Component.literal("Anchor point \"" + name + "\" created.").withStyle(ChatFormatting.DARK_AQUA), true);
    }

    public static boolean returnToChronoAnchor(ServerPlayer player, String name) {
        CompoundTag anchors = chronoAnchors(player);
        if (!anchors.contains(name)) {
            player.displayClientMessage(Component.literal("That anchor does not exist.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }
        CompoundTag anchor = anchors.getCompound(name);
        if (!isChronoAnchorValid(player, anchor)) {
            anchors.remove(name);
            player.displayClientMessage(Component.literal("That anchor rune was destroyed.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }
        ServerLevel destination = levelFromDimensionString(player, anchor.getString("dim"));
        if (destination == null) {
            return false;
        }
        Vec3 pos = new Vec3(anchor.getDouble("x"), anchor.getDouble("y"), anchor.getDouble("z"));
        // The player arrives with zero velocity and keeps their current yaw and pitch.
        player.changeDimension(new DimensionTransition(destination, pos, Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
        destination.sendParticles(ParticleTypes.ENCHANT, pos.x, pos.y + 1.0, pos.z, 50, 0.5, 0.7, 0.5, 0.06);
        return true;
    }

    private static void tickHydromancyMovement(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();

        tickHydroWaterDash(player, data, now);

        // Timed states are stored as "until" game-time stamps. A state is active only while its
        // stamp is strictly greater than now, and writing 0 ends it at once.
        if (data.getLong("misaza.hydro_water_walk_until") > now) {
            freezeWaterUnder(player.serverLevel(), player);
        }

        if (data.getLong("misaza.hydro_surf_until") > now) {
            if (isOnWater(player.serverLevel(), player.blockPosition())) {
                // If no surf direction was stored, normalize yields a zero vector and the player
                // gets no horizontal push.
                Vec3 direction = new Vec3(data.getDouble("misaza.hydro_surf_x"), 0.0, data.getDouble("misaza.hydro_surf_z")).normalize();
                // The rider moves 1.15 blocks per tick along the stored heading. Vertical speed is
                // held at 0.02 or more so the rider does not sink.
                player.setDeltaMovement(direction.x * 1.15, Math.max(player.getDeltaMovement().y, 0.02), direction.z * 1.15);
                // hurtMarked makes the server send the changed velocity to the client. Without it
                // the client would not pick up the new motion.
                player.hurtMarked = true;
                player.serverLevel().sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.15, player.getZ(), 6, 0.35, 0.1, 0.35, 0.04);
            } else {
                // Leaving water ends the surf for good rather than pausing it.
                data.putLong("misaza.hydro_surf_until", 0L);
            }
        }

        // Hydro Affinity: while standing in rain, repair one Hydro spellbook every 5 seconds.
        if (MagicState.hasAffinity(player, MagicElement.HYDRO) && now % 100L == 0L && player.serverLevel().isRainingAt(player.blockPosition()) && repairOneHydroSpellbook(player)) {
            player.serverLevel().sendParticles(ParticleTypes.RAIN, player.getX(), player.getY() + 1.0, player.getZ(), 8, 0.35, 0.45, 0.35, 0.03);
        }
    }

    private static void tickHydroWaterDash(ServerPlayer player, CompoundTag data, long now) {
        if (data.getLong("misaza.hydro_water_dash_until") > now) {
            ServerLevel level = player.serverLevel();
            Vec3 direction = new Vec3(
                    data.getDouble("misaza.hydro_water_dash_x"),
                    data.getDouble("misaza.hydro_water_dash_y"),
                    data.getDouble("misaza.hydro_water_dash_z")
            );
            // The dash stops early when the stored direction is near zero or the player has left
            // water.
            if (direction.lengthSqr() < 0.01 || !player.isInWater()) {
                data.putLong("misaza.hydro_water_dash_until", 0L);
                return;
            }
            // The dash drives the player at 2.25 blocks per tick along the stored direction.
            Vec3 motion = direction.normalize().scale(2.25);
            player.setDeltaMovement(motion);
            player.hurtMarked = true;
            level.sendParticles(ParticleTypes.BUBBLE, player.getX(), player.getY() + 0.65, player.getZ(), 16, 0.35, 0.35, 0.35, 0.12);
            level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.65, player.getZ(), 8, 0.35, 0.2, 0.35, 0.08);
        }
    }

    private static void startHydroWaterDash(ServerPlayer player, CompoundTag data, long now) {
        Vec3 look = player.getLookAngle();
        // The vertical part is clamped before normalising, which flattens steep looks. A look of
        // (0.6, 0.8, 0) becomes (0.6, 0.45, 0), then (0.8, 0.6, 0).
        Vec3 direction = new Vec3(look.x, Math.max(-0.35, Math.min(0.45, look.y)), look.z);
        if (direction.lengthSqr() < 0.01) {
            direction = new Vec3(0.0, 0.0, 1.0);
        }
        direction = direction.normalize();
        // The dash lasts 16 ticks. The cooldown is measured from the start, so a new dash is
        // allowed 14 ticks after this one ends.
        data.putLong("misaza.hydro_water_dash_until", now + 16L);
        data.putLong("misaza.hydro_water_dash_cooldown", now + 30L);
        data.putDouble("misaza.hydro_water_dash_x", direction.x);
        data.putDouble("misaza.hydro_water_dash_y", direction.y);
        data.putDouble("misaza.hydro_water_dash_z", direction.z);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 0.9F, 1.35F);
    }

    private static void tickAeroAffinity(ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.AERO)) return;
        ServerLevel level = player.serverLevel();
        CompoundTag data = player.getPersistentData();

        if (player.isCrouching() && player.onGround()) {
            // Jump boost amplifier 7 lasts 10 ticks and is refreshed every tick while crouching on
            // the ground.
            player.addEffect(new MobEffectInstance(MobEffects.JUMP, 10, 7, true, false));
            data.putBoolean("misaza.aero_superjump_ready", true);
            data.putBoolean("misaza.aero_superjump_used", false);
        } else if (player.onGround()) {
            // Landing without crouching disarms the super jump and clears the used flag.
            data.putBoolean("misaza.aero_superjump_ready", false);
            data.putBoolean("misaza.aero_superjump_used", false);
        }

        // The boost fires once per airborne phase, on the first tick with upward motion. It raises
        // vertical speed to at least 1.55 and multiplies horizontal speed by 1.18.
        if (data.getBoolean("misaza.aero_superjump_ready") && !data.getBoolean("misaza.aero_superjump_used") && !player.onGround() && player.getDeltaMovement().y > 0.0) {
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x * 1.18, Math.max(motion.y, 1.55), motion.z * 1.18);
            player.hurtMarked = true;
            data.putBoolean("misaza.aero_superjump_used", true);
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.15, player.getZ(), 18, 0.45, 0.12, 0.45, 0.08);
            level.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.WIND_CHARGE_BURST.value(), net.minecraft.sounds.SoundSource.PLAYERS, 0.55F, 1.35F);
        }

        // Rising faster than 0.45 is treated as a super jump for the trail effect.
        boolean superJumping = !player.onGround() && player.getDeltaMovement().y > 0.45;
        if (player.isSprinting() || superJumping) {
            Vec3 motion = player.getDeltaMovement();
            double behindX = player.getX() - motion.x * 0.6;
            double behindZ = player.getZ() - motion.z * 0.6;
            double y = player.getY() + 0.30;
            int count = superJumping ? 6 : 3;
            level.sendParticles(ParticleTypes.CLOUD, behindX, y, behindZ, count, 0.18, 0.18, 0.18, 0.02);
            if (superJumping && player.tickCount % 2 == 0) {
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, player.getX(), y + 0.20, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private static void tickPyromancyMovement(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();

        // Blazing Dash: leave temporary fire where the player stands.
        if (data.getLong("misaza.pyro_blazing_dash_until") > now) {
            ServerLevel level = player.serverLevel();
            BlockPos pos = player.blockPosition();
            BlockPos firePos = pos;
            if (!level.getBlockState(firePos).canBeReplaced()) {
                firePos = pos.above();
            }
            // Fire is placed every tick while the dash is active. Each fire block lasts 80 ticks.
            placeTemporaryBlock(level, firePos, Blocks.FIRE.defaultBlockState(), 80);
            level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.2, player.getZ(), 6, 0.25, 0.15, 0.25, 0.03);
        }

        // Dragon's Breath: tick the breath while it is active.
        if (data.getLong("misaza.pyro_dragons_breath_until") > now) {
            tickDragonsBreath(player, data, now);
        }
    }

    private static void tickEcoMovement(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();

        // Rock Spiral: orbiting particles and Resistance while active.
        if (data.getLong("misaza.eco_rock_spiral_until") > now) {
            // 0.15707963267948966 is 2π/40, so the particle ring makes one full turn every 40
            // ticks.
            double phase = (now % 40L) * 0.15707963267948966D;
            for (int i = 0; i < 10; i++) {
                double angle = phase + (Math.PI * 2.0D * i / 10.0D);
                // The orbit radius wobbles between 0.95 and 1.45.
                double radius = 1.2D + 0.25D * Math.sin(now * 0.12D + i);
                double yOffset = Math.sin(now * 0.2D + i) * 0.45D;
                level.sendParticles(ParticleTypes.POOF, player.getX() + Math.cos(angle) * radius, player.getY() + 1.1D + yOffset, player.getZ() + Math.sin(angle) * radius, 1, 0.04, 0.04, 0.04, 0.01);
            }
            // The 30-tick Resistance is refreshed every tick, so it runs out about 1.5 seconds
            // after the spiral ends.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 30, 0, true, false));
        }

        // Burrow: Speed III, terrain breaking in the look direction, digging down while sneaking and tunneling upward.
        if (data.getLong("misaza.eco_burrow_until") > now) {
            // Amplifier 2 gives Speed III.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 2, true, false));

            Vec3 flat = new Vec3(player.getLookAngle().x, 0.0D, player.getLookAngle().z);
            if (flat.lengthSqr() > 0.01D) {
                flat = flat.normalize();
                boolean brokeForward = false;
                // The probe points run from 0.85 to 2.25 in steps of 0.70. At each point the block
                // at foot level and the one above it are broken, so a two-high passage opens.
                for (double distance = 0.85D; distance <= 2.25D; distance += 0.70D) {
                    BlockPos front = BlockPos.containing(player.position().add(flat.scale(distance)));
                    // The compound |= always makes both break calls, even after an earlier one has
                    // already succeeded.
                    brokeForward |= burrowBreak(level, front);
                    brokeForward |= burrowBreak(level, front.above());
                }
                if (brokeForward) {
                    BlockPos front = BlockPos.containing(player.position().add(flat.scale(1.30D)));
                    level.sendParticles(ParticleTypes.POOF, front.getX() + 0.5D, front.getY() + 0.40D, front.getZ() + 0.5D, 8, 0.25D, 0.25D, 0.25D, 0.04D);
                }
            }

            if (player.isShiftKeyDown() && data.getLong("misaza.eco_burrow_next_down") <= now) {
                BlockPos below = player.blockPosition().below();
                // After a successful dig-down the next one waits 8 ticks. A failed attempt retries
                // after 3 ticks.
                if (burrowBreak(level, below)) {
                    data.putLong("misaza.eco_burrow_next_down", now + 8L);
                    level.sendParticles(ParticleTypes.POOF, below.getX() + 0.5D, below.getY() + 0.5D, below.getZ() + 0.5D, 8, 0.25D, 0.20D, 0.25D, 0.04D);
                } else {
                    data.putLong("misaza.eco_burrow_next_down", now + 3L);
                }
            }

            // Upward tunnelling happens while rising faster than 0.08, at most once every 8 ticks.
            // A cobblestone platform goes under the feet only where the block can be replaced.
            if (player.getDeltaMovement().y > 0.08D && data.getLong("misaza.eco_burrow_next_up") <= now) {
                BlockPos feet = player.blockPosition();
                // The single | makes sure both blocks above the head are attempted. With || the
                // second block would be skipped whenever the first one broke.
                boolean brokeUp = burrowBreak(level, feet.above(2)) | burrowBreak(level, feet.above(3));
                BlockPos platform = feet.below();
                if (level.getBlockState(platform).canBeReplaced()) {
                    level.setBlock(platform, net.minecraft.world.level.block.Blocks.COBBLESTONE.defaultBlockState(), 3);
                }
                data.putLong("misaza.eco_burrow_next_up", now + 8L);
                if (brokeUp) {
                    level.sendParticles(ParticleTypes.POOF, feet.getX() + 0.5D, feet.getY() + 2.0D, feet.getZ() + 0.5D, 10, 0.25D, 0.35D, 0.25D, 0.05D);
                }
            }
        }

        tickEcoNaturalAffinity(player, level, data, now);
    }

}
