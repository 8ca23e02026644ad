/*
 * Tests the blood sigil block by driving a scripted game. A dormant sigil is set at AT. Held items
 * are used on it to infuse it, and a zombie moved onto it springs it. The parameterized test walks
 * every entry from guide(): it uses each reagent in turn, checks the sigil property, runs the
 * entry's before hook on the zombie, ticks once, then passes the game and zombie to the entry's
 * effect check. The other tests cover refused items, how reagents are used up, and ink-sac
 * concealment, with shared helpers for the sigil state, burns, cages, effects and nearby entities.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import com.misaza.magicstart.BloodSigilBlock.Sigil;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class BloodSigilTest {
    /** The sigil sits 10 blocks from the player, out of reach of Combustion's blast. */
    private static final BlockPos AT = new BlockPos(8, 64, 8);

    /** One guide entry: the reagents used in turn, the sigil they make, and what it does to a zombie walking in. */
    record Entry(String reagents, Sigil sigil, Consumer<LivingEntity> before, BiConsumer<Game, LivingEntity> effect) {
        @Override
        public String toString() {
            // Serves as the display name through name = "{0}", so each case is labelled with its
            // reagent string followed by its sigil.
            return reagents + " -> " + sigil;
        }
    }

    static Entry entry(String reagents, Sigil sigil, BiConsumer<Game, LivingEntity> effect) {
        // The before hook does nothing here; only the dousing and healing entries build an Entry
        // directly so the zombie can be set alight or hurt before it walks in.
        return new Entry(reagents, sigil, z -> { }, effect);
    }

    static Stream<Entry> guide() {
        // Reagents separated by a space are used in order, so a two-word string is a base reagent
        // followed by the item that turns it into its inversion.
        return Stream.of(
                entry("coal", Sigil.BURNING, (g, z) -> assertBurnt(z, 17F)),
                entry("snowball", Sigil.FREEZING, (g, z) -> assertCage(g, z, Blocks.ICE)),
                entry("spider_eye", Sigil.POISON, (g, z) -> assertEffects(z, "poison 0 500")),
                entry("wither_rose", Sigil.DECAY, (g, z) -> assertEffects(z, "wither 0 500")),
                entry("feather", Sigil.LEVITATION, (g, z) -> assertEffects(z, "levitation 0 200")),
                entry("copper_ingot", Sigil.ROD, (g, z) -> {
                    // The bolt must already be within one block of the zombie; one more tick lets
                    // it strike, leaving health below the full 20 and the zombie burning.
                    assertNear(g, z, LightningBolt.class);
                    g.tick(1);
                    assertTrue(z.getHealth() < 20F && z.isOnFire(), "struck by the bolt");
                }),
                entry("gunpowder", Sigil.COMBUSTION, (g, z) -> {
                    assertTrue(g.level().getBlockState(AT.below()).isAir(), "the blast breaks the ground");
                    assertFalse(z.isAlive());
                }),
                entry("bone", Sigil.HARMING, (g, z) -> assertEquals(14F, z.getHealth())),
                entry("slime_ball", Sigil.SLIME, (g, z) -> {
                    // Cobweb fills both the sigil's block and the one above, which is where the
                    // zombie's feet and head are.
                    assertTrue(g.level().getBlockState(AT).is(Blocks.COBWEB));
                    assertTrue(g.level().getBlockState(AT.above()).is(Blocks.COBWEB));
                }),
                entry("fermented_spider_eye", Sigil.FATIGUE, (g, z) -> assertEffects(z, "weakness 0 600", "dig_slowdown 0 600")),
                entry("pufferfish", Sigil.DELIRIA, (g, z) -> assertEffects(z, "blindness 0 200", "confusion 0 200")),
                entry("heart_of_the_sea", Sigil.SEA, (g, z) -> assertEffects(z, "conduit_power 0 600")),
                entry("cobblestone", Sigil.ENCLOSURE, (g, z) -> assertCage(g, z, Blocks.COBBLESTONE)),
                entry("emerald", Sigil.BITING, (g, z) -> assertNear(g, z, EvokerFangs.class)),
                new Entry("water_bucket", Sigil.DOUSING, z -> z.setRemainingFireTicks(100), (g, z) -> {
                    assertFalse(z.isOnFire());
                    assertTrue(g.level().getBlockState(AT.offset(3, 4, 0)).is(Blocks.WATER), "the water ring above");
                }),
                entry("ender_pearl", Sigil.DISLOCATION, (g, z) -> {
                    // Horizontal distance from the sigil's centre (AT plus 0.5), where the zombie
                    // was placed; for example, landing at x 38.5, z 8.5 gives 30, which is inside
                    // 24–48.
                    double moved = Math.hypot(z.getX() - AT.getX() - 0.5, z.getZ() - AT.getZ() - 0.5);
                    assertTrue(moved >= 24 && moved <= 48, "warped " + moved);
                    assertEquals(64.0, z.getY(), "onto the surface");
                }),
                entry("iron_ingot", Sigil.WARDING, (g, z) -> assertEffects(z, "damage_resistance 2 600", "absorption 2 600")),
                // The guide's inversions, each on its base sigil.
                entry("spider_eye fermented_spider_eye", Sigil.REGENERATION, (g, z) -> assertEffects(z, "regeneration 0 500")),
                new Entry("bone fermented_spider_eye", Sigil.HEALING, z -> z.setHealth(10F), (g, z) -> assertEquals(16F, z.getHealth())),
                entry("pufferfish fermented_spider_eye", Sigil.SIGHT, (g, z) -> assertEffects(z, "night_vision 0 600")),
                entry("spider_eye poisonous_potato", Sigil.FATAL_POISON, (g, z) -> assertEffects(z, "poison 1 500", "wither 1 500")),
                entry("coal flint_and_steel", Sigil.CONFLAGRATION, (g, z) -> {
                    // Conflagration leaves 14 health against Burning's 17, and it also sets fire
                    // on the block diagonally beside the sigil.
                    assertBurnt(z, 14F);
                    assertTrue(g.level().getBlockState(AT.offset(1, 0, -1)).is(Blocks.FIRE), "fire around the sigil");
                }));
    }

    // Job 35: each reagent of the guide (and each inversion) infuses the dagger's dormant sigil; a mob walking in springs it once.
    @ParameterizedTest(name = "{0}")
    @MethodSource("guide")
    void reagentsInfuseAndTheSigilSpringsOnAMob(Entry entry) {
        Game game = Game.start(35);
        // A freshly set sigil is DORMANT, as wrongItemsLeaveTheSigilAlone checks.
        game.run("/setblock 8 64 8 misaza:blood_sigil");
        for (String reagent : entry.reagents().split(" ")) {
            game.run("hold " + reagent);
            // Every reagent must report CONSUME, and the reagent's name is the failure message, so
            // a broken step names itself.
            assertEquals("useon: CONSUME", game.run("useon 8 64 8").get(0), reagent);
        }
        assertEquals(entry.sigil(), sigilAt(game));
        // The zombie is summoned two blocks off the sigil so it cannot spring it before the before
        // hook runs; moveTo then puts it on the block centre.
        LivingEntity zombie = Worlds.summon(game, "zombie 8 64 10");
        entry.before().accept(zombie);
        zombie.moveTo(8.5, 64, 8.5, 0F, 0F);
        // One tick is enough for the sigil to notice the zombie and fire.
        game.tick(1);
        // Once sprung, the block is no longer a blood sigil, so it acts only once.
        assertFalse(game.level().getBlockState(AT).is(Misaza.BLOOD_SIGIL.get()), "the sigil is spent");
        entry.effect().accept(game, zombie);
    }

    // The dormant sigil waits: an unknown item, a second reagent or an inversion off its base does nothing and is kept.
    @Test
    void wrongItemsLeaveTheSigilAlone() {
        Game game = Game.start(35);
        game.run("/setblock 8 64 8 misaza:blood_sigil");
        // A stick is unknown to the sigil. Poisonous potato and flint and steel only invert spider
        // eye and coal, so on a dormant sigil each of the three returns PASS.
        for (String item : List.of("stick", "poisonous_potato", "flint_and_steel")) {
            game.run("hold " + item);
            assertEquals("useon: PASS", game.run("useon 8 64 8").get(0), item);
            assertEquals(Sigil.DORMANT, sigilAt(game));
        }
        // The hand now holds flint and steel, which is neither used up nor worn by the refusal.
        assertEquals(1, game.player().getMainHandItem().getCount());
        assertEquals(0, game.player().getMainHandItem().getDamageValue());
        // The zombie is summoned right on the sigil, yet a dormant sigil ignores it and the zombie
        // keeps its 20 health.
        LivingEntity zombie = Worlds.summon(game, "zombie 8 64 8");
        game.tick(1);
        assertEquals(Sigil.DORMANT, sigilAt(game), "a dormant sigil is not sprung");
        assertEquals(20F, zombie.getHealth());
        game.run("hold spider_eye");
        game.run("useon 8 64 8");
        // Spider eye has made the sigil POISON, so a second reagent such as coal is refused.
        game.run("hold coal 2");
        assertEquals("useon: PASS", game.run("useon 8 64 8").get(0));
        game.run("hold fermented_spider_eye");
        game.run("useon 8 64 8");
        // Fermented spider eye has already inverted the sigil to REGENERATION; flint and steel,
        // the inverter for coal, does not apply to it and is refused.
        game.run("hold flint_and_steel");
        assertEquals("useon: PASS", game.run("useon 8 64 8").get(0));
        assertEquals(Sigil.REGENERATION, sigilAt(game));
    }

    // Reagents are used up: one from the stack, flint and steel wears by one, the water bucket leaves a bucket; creative keeps them.
    @Test
    void reagentsAreUsedUp() {
        Game game = Game.start(35);
        game.run("/setblock 8 64 8 misaza:blood_sigil");
        // A stack of 3 drops to 2 after the use. The flint and steel that follows turns this
        // BURNING sigil into CONFLAGRATION and wears by 1.
        game.run("hold coal 3");
        game.run("useon 8 64 8");
        assertEquals(2, game.player().getMainHandItem().getCount());
        game.run("hold flint_and_steel");
        game.run("useon 8 64 8");
        assertEquals(1, game.player().getMainHandItem().getDamageValue());
        // Resetting the block to a dormant sigil lets the water bucket infuse a fresh sigil rather
        // than a second reagent that would be refused.
        game.run("/setblock 8 64 8 misaza:blood_sigil");
        game.run("hold water_bucket");
        game.run("useon 8 64 8");
        assertTrue(game.player().getMainHandItem().is(Items.BUCKET));
        game.run("/setblock 8 64 8 misaza:blood_sigil");
        // In creative mode the single bone still infuses HARMING but stays in the hand.
        game.run("/gamemode creative");
        game.run("hold bone");
        game.run("useon 8 64 8");
        assertEquals(Sigil.HARMING, sigilAt(game));
        assertEquals(1, game.player().getMainHandItem().getCount());
    }

    // An ink sac conceals (not drawn, still infusable and still springs); a glow ink sac reveals; each only once.
    @Test
    void inkSacsConcealAndReveal() {
        Game game = Game.start(35);
        game.run("/setblock 8 64 8 misaza:blood_sigil");
        // Two ink sacs: the first conceals, the second is refused, so one remains.
        game.run("hold ink_sac 2");
        game.run("useon 8 64 8");
        assertEquals(RenderShape.INVISIBLE, game.level().getBlockState(AT).getRenderShape());
        assertEquals("useon: PASS", game.run("useon 8 64 8").get(0), "already concealed");
        assertEquals(1, game.player().getMainHandItem().getCount());
        game.run("hold glow_ink_sac 2");
        game.run("useon 8 64 8");
        assertFalse(game.level().getBlockState(AT).getValue(BloodSigilBlock.CONCEALED));
        assertEquals(RenderShape.MODEL, game.level().getBlockState(AT).getRenderShape());
        assertEquals("useon: PASS", game.run("useon 8 64 8").get(0), "already revealed");
        // Concealing again and then infusing shows that concealment and infusion work together:
        // the state keeps CONCEALED and gains HARMING.
        game.run("hold ink_sac");
        game.run("useon 8 64 8");
        game.run("hold bone");
        game.run("useon 8 64 8");
        BlockState state = game.level().getBlockState(AT);
        assertTrue(state.getValue(BloodSigilBlock.CONCEALED));
        assertEquals(Sigil.HARMING, state.getValue(BloodSigilBlock.SIGIL));
        LivingEntity zombie = Worlds.summon(game, "zombie 8 64 8");
        game.tick(1);
        assertEquals(14F, zombie.getHealth(), "a concealed sigil still springs");
    }

    /**
     * Reads the SIGIL property of the block at AT, so it is only called while that block is still
     * a blood sigil.
     */
    private static Sigil sigilAt(Game game) {
        return game.level().getBlockState(AT).getValue(BloodSigilBlock.SIGIL);
    }

    private static void assertBurnt(LivingEntity zombie, float health) {
        assertTrue(zombie.isOnFire());
        assertEquals(health, zombie.getHealth());
    }

    /** Walls on four sides at feet and head height and a lid. */
    private static void assertCage(Game game, LivingEntity zombie, Block wall) {
        // The cage is measured around the zombie's own block, not AT, so it must be checked where
        // the zombie stands after the tick.
        BlockPos feet = zombie.blockPosition();
        for (Direction side : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            assertTrue(game.level().getBlockState(feet.relative(side)).is(wall), side.toString());
            assertTrue(game.level().getBlockState(feet.above().relative(side)).is(wall), side + " head");
        }
        assertTrue(game.level().getBlockState(feet.above(2)).is(wall), "lid");
    }

    /** The effects as "name amplifier duration". */
    private static void assertEffects(LivingEntity zombie, String... expected) {
        // Each effect becomes its registry path, amplifier and duration; for example, "poison 1
        // 500" is amplifier 1 for 500 ticks. Both lists are sorted, so order does not matter,
        // while any extra or missing effect, or a different duration, fails the equality.
        List<String> effects = zombie.getActiveEffects().stream().map(e -> BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()).getPath()
                + " " + e.getAmplifier() + " " + e.getDuration()).sorted().toList();
        assertEquals(Stream.of(expected).sorted().toList(), effects);
    }

    private static void assertNear(Game game, LivingEntity zombie, Class<? extends Entity> type) {
        // Exactly one entity of the type must lie within the zombie's bounding box grown by one
        // block; the type's simple name labels a failure.
        assertEquals(1, game.level().getEntitiesOfClass(type, zombie.getBoundingBox().inflate(1)).size(), type.getSimpleName());
    }
}
