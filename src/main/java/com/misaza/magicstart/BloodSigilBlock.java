package com.misaza.magicstart;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A Blood Sigil, the Hematurgist's trap. The Enchanted Dagger draws it dormant; a reagent used on
 * it infuses it with one of the guide's sigils, and some reagents invert an infused sigil. The
 * first living entity to walk into an infused sigil gets its effect and the sigil is spent. The
 * kind and the concealment flag are block-state properties, since the block has no block entity.
 */
public class BloodSigilBlock extends Block {
    public static final EnumProperty<Sigil> SIGIL = EnumProperty.create("sigil", Sigil.class);
    /** Set by an ink sac, cleared by a glow ink sac. A concealed sigil is not drawn but still triggers. */
    public static final BooleanProperty CONCEALED = BooleanProperty.create("concealed");

    /** The four sides of a cage, in the order its walls go up. */
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

    public BloodSigilBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(SIGIL, Sigil.DORMANT).setValue(CONCEALED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SIGIL, CONCEALED);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return state.getValue(CONCEALED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        BlockState next = reactTo(stack, state);
        // An item that is not a reagent for this sigil leaves it alone and acts as it normally would.
        if (next == null) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The sigil changes on the server only. Success on both sides stops the item's own action,
        // so no pearl is thrown, no eye eaten and no block placed.
        if (!level.isClientSide()) {
            level.setBlock(pos, next, Block.UPDATE_ALL);
            useUpReagent(stack, player, hand);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        Sigil sigil = state.getValue(SIGIL);
        // A dormant sigil waits for its reagent, and only living entities spring a trap.
        if (sigil == Sigil.DORMANT || !(level instanceof ServerLevel serverLevel) || !(entity instanceof LivingEntity victim)) {
            return;
        }
        // Spent before the effect, so ice, cage or goo placed by the effect may take its place.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        trigger(sigil, serverLevel, pos, victim);
    }

    /**
     * The state the held item turns this sigil into, or null when the item does nothing here.
     * Reagents infuse only a dormant sigil; inversions act only on their base sigil.
     */
    private static BlockState reactTo(ItemStack stack, BlockState state) {
        boolean concealed = state.getValue(CONCEALED);
        if (stack.is(Items.INK_SAC)) {
            return concealed ? null : state.setValue(CONCEALED, true);
        }
        if (stack.is(Items.GLOW_INK_SAC)) {
            return concealed ? state.setValue(CONCEALED, false) : null;
        }
        Sigil sigil = state.getValue(SIGIL);
        Sigil next = sigil == Sigil.DORMANT ? infusion(stack) : inversion(sigil, stack);
        return next == null ? null : state.setValue(SIGIL, next);
    }

    /** The guide's reagent list. */
    private static Sigil infusion(ItemStack stack) {
        if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL)) return Sigil.BURNING;
        if (stack.is(Items.SNOWBALL)) return Sigil.FREEZING;
        if (stack.is(Items.SPIDER_EYE)) return Sigil.POISON;
        if (stack.is(Items.WITHER_ROSE)) return Sigil.DECAY;
        if (stack.is(Items.FEATHER)) return Sigil.LEVITATION;
        if (stack.is(Items.COPPER_INGOT)) return Sigil.ROD;
        if (stack.is(Items.GUNPOWDER)) return Sigil.COMBUSTION;
        if (stack.is(Items.BONE)) return Sigil.HARMING;
        if (stack.is(Items.SLIME_BALL)) return Sigil.SLIME;
        if (stack.is(Items.FERMENTED_SPIDER_EYE)) return Sigil.FATIGUE;
        if (stack.is(Items.PUFFERFISH)) return Sigil.DELIRIA;
        if (stack.is(Items.HEART_OF_THE_SEA)) return Sigil.SEA;
        if (stack.is(Items.COBBLESTONE) || stack.is(Items.OBSIDIAN)) return Sigil.ENCLOSURE;
        if (stack.is(Items.EMERALD)) return Sigil.BITING;
        if (stack.is(Items.WATER_BUCKET)) return Sigil.DOUSING;
        if (stack.is(Items.ENDER_PEARL)) return Sigil.DISLOCATION;
        if (stack.is(Items.IRON_INGOT)) return Sigil.WARDING;
        return null;
    }

    /** The guide's alchemical inversions. */
    private static Sigil inversion(Sigil sigil, ItemStack stack) {
        if (stack.is(Items.FERMENTED_SPIDER_EYE)) {
            return switch (sigil) {
                case POISON -> Sigil.REGENERATION;
                case HARMING -> Sigil.HEALING;
                case DELIRIA -> Sigil.SIGHT;
                default -> null;
            };
        }
        if (stack.is(Items.POISONOUS_POTATO) && sigil == Sigil.POISON) return Sigil.FATAL_POISON;
        if (stack.is(Items.FLINT_AND_STEEL) && sigil == Sigil.BURNING) return Sigil.CONFLAGRATION;
        return null;
    }

    private static void useUpReagent(ItemStack stack, Player player, InteractionHand hand) {
        // Creative players keep their reagents, as they keep pages.
        if (player.getAbilities().instabuild) {
            return;
        }
        if (stack.is(Items.FLINT_AND_STEEL)) {
            // The striker is a tool, so it wears by one use instead of vanishing.
            stack.hurtAndBreak(1, player, Player.getSlotForHand(hand));
        } else if (stack.is(Items.WATER_BUCKET)) {
            // The water goes into the sigil and the empty bucket stays in the hand.
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        } else {
            stack.shrink(1);
        }
    }

    /**
     * Durations the guide states are used as given. The others are picked in line with the mod's
     * spells, as each comment says.
     */
    private static void trigger(Sigil sigil, ServerLevel level, BlockPos pos, LivingEntity victim) {
        switch (sigil) {
            case BURNING -> {
                // 3 fire damage and 6 s alight, as the Pyro spell Ignite.
                victim.setRemainingFireTicks(120);
                victim.hurt(level.damageSources().onFire(), 3.0F);
            }
            // The ice melts after 4 s (80 ticks), as Hydro's ice shell.
            case FREEZING -> encase(level, victim.blockPosition(), Blocks.ICE.defaultBlockState(), 80);
            case POISON -> victim.addEffect(new MobEffectInstance(MobEffects.POISON, 25 * 20, 0));
            case DECAY -> victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 25 * 20, 0));
            case LEVITATION -> victim.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 10 * 20, 0));
            case ROD -> strikeLightning(level, victim);
            // Power 4 breaking blocks, as Pyro's Spontaneous Combustion.
            case COMBUSTION -> level.explode(null, victim.getX(), victim.getY(), victim.getZ(), 4.0F, Level.ExplosionInteraction.TNT);
            // 6 magic damage (3 hearts); magic damage is not reduced by armour.
            case HARMING -> victim.hurt(level.damageSources().magic(), 6.0F);
            case SLIME -> {
                // Sticky cobweb goo at the feet and head for 8 s (160 ticks), as Eco's Entangle.
                MisazaEvents.placeTemporaryBlock(level, victim.blockPosition(), Blocks.COBWEB.defaultBlockState(), 160);
                MisazaEvents.placeTemporaryBlock(level, victim.blockPosition().above(), Blocks.COBWEB.defaultBlockState(), 160);
            }
            case FATIGUE -> {
                victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 30 * 20, 0));
                victim.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 30 * 20, 0));
            }
            case DELIRIA -> {
                // 10 s of each.
                victim.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 10 * 20, 0));
                victim.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 10 * 20, 0));
            }
            case SEA -> victim.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 30 * 20, 0));
            // The cage stands for 10 s (200 ticks).
            case ENCLOSURE -> encase(level, victim.blockPosition(), Blocks.COBBLESTONE.defaultBlockState(), 200);
            // The fangs snap with no warm-up and bite on their own.
            case BITING -> level.addFreshEntity(new EvokerFangs(level, victim.getX(), victim.getY(), victim.getZ(), victim.getYRot(), 0, null));
            case DOUSING -> {
                victim.clearFire();
                MisazaEvents.burstTemporaryWater(level, pos);
            }
            case DISLOCATION -> dislocate(level, victim);
            case WARDING -> {
                // Resistance III and Absorption III for 30 s.
                victim.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 30 * 20, 2));
                victim.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 30 * 20, 2));
            }
            // The inversions mirror their base sigil: 25 s like Poison, 6 health like Harming.
            case REGENERATION -> victim.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 25 * 20, 0));
            case HEALING -> victim.heal(6.0F);
            // 30 s of Night Vision against Deliria's blindness.
            case SIGHT -> victim.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 30 * 20, 0));
            case FATAL_POISON -> {
                // Poison alone stops at half a heart, so Wither runs beside it for the same 25 s
                // and can finish the victim.
                victim.addEffect(new MobEffectInstance(MobEffects.POISON, 25 * 20, 1));
                victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 25 * 20, 1));
            }
            case CONFLAGRATION -> {
                // Burning doubled: 6 fire damage, 10 s alight, and fire on the free blocks around
                // the sigil for 5 s (100 ticks).
                victim.setRemainingFireTicks(200);
                victim.hurt(level.damageSources().onFire(), 6.0F);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        MisazaEvents.placeTemporaryBlock(level, pos.offset(dx, 0, dz), Blocks.FIRE.defaultBlockState(), 100);
                    }
                }
            }
            case DORMANT -> {
                // Never reached: entityInside returns early for a dormant sigil.
            }
        }
    }

    /**
     * Walls on the four sides at feet and head height and a lid over the head. Occupied
     * positions are skipped by placeTemporaryBlock.
     */
    private static void encase(ServerLevel level, BlockPos feet, BlockState wall, int ticks) {
        for (int y = 0; y <= 1; y++) {
            for (Direction side : SIDES) {
                MisazaEvents.placeTemporaryBlock(level, feet.above(y).relative(side), wall, ticks);
            }
        }
        MisazaEvents.placeTemporaryBlock(level, feet.above(2), wall, ticks);
    }

    private static void strikeLightning(ServerLevel level, LivingEntity victim) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // create can return null, in which case the sigil fizzles.
        if (bolt != null) {
            bolt.moveTo(victim.getX(), victim.getY(), victim.getZ());
            level.addFreshEntity(bolt);
        }
    }

    /** Warps the victim 24 to 48 blocks away in a random direction, onto the surface there. */
    private static void dislocate(ServerLevel level, LivingEntity victim) {
        RandomSource random = victim.getRandom();
        double angle = random.nextDouble() * Math.PI * 2;
        double distance = 24.0 + random.nextDouble() * 24.0;
        double x = victim.getX() + Math.cos(angle) * distance;
        double z = victim.getZ() + Math.sin(angle) * distance;
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        victim.teleportTo(x, surfaceY, z);
    }

    /** Every kind a sigil can hold: dormant, the guide's 17 sigils, then the 5 inversions. */
    public enum Sigil implements StringRepresentable {
        DORMANT,
        BURNING,
        FREEZING,
        POISON,
        DECAY,
        LEVITATION,
        ROD,
        COMBUSTION,
        HARMING,
        SLIME,
        FATIGUE,
        DELIRIA,
        SEA,
        ENCLOSURE,
        BITING,
        DOUSING,
        DISLOCATION,
        WARDING,
        REGENERATION,
        HEALING,
        SIGHT,
        FATAL_POISON,
        CONFLAGRATION;

        /** The name in the block state, e.g. "fatal_poison". */
        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
