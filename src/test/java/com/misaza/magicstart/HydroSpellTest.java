package com.misaza.magicstart;

import static com.misaza.magicstart.Worlds.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 8: casting Hydromancy spells on targets, blocks and empty air. */
class HydroSpellTest {

    // Job 8: Bubble Cage, Healing Current and Ice Pillar do what their code states, and their blocks go away on time.
    @Test
    void castsHydromancy() {
        Game game = Worlds.mage("hydro", 12, 8L);
        // Bubble Cage (Apprentice): water on the 8 columns around the zombie in sight, its own column left open.
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("hold misaza:spell_hydro_bubble_cage");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        for (int y = 64; y <= 66; y++) {
            assertTrue(is(game, 1, y, 5, Blocks.WATER) && is(game, -1, y, 4, Blocks.WATER) && is(game, 0, y, 6, Blocks.WATER));
            assertTrue(is(game, 0, y, 5, Blocks.AIR));
        }
        assertEquals(3, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(60, zombie.getEffect(MobEffects.LEVITATION).getDuration());
        // Healing Current: heals 5 and adds Regeneration.
        game.run("/damage 8");
        game.run("hold misaza:spell_hydro_healing_current");
        game.run("use");
        assertEquals(17F, game.player().getHealth());
        assertTrue(game.player().hasEffect(MobEffects.REGENERATION));
        // Ice Pillar: an 11-high packed-ice spire (5x5 without corners at the base, one block at the top), caster on top.
        game.run("hold misaza:spell_hydro_ice_pillar");
        game.run("use");
        assertEquals(75.1, game.player().getY(), 1e-6);
        assertTrue(is(game, 0, 64, 0, Blocks.PACKED_ICE) && is(game, 2, 64, 0, Blocks.PACKED_ICE) && is(game, 1, 66, 1, Blocks.PACKED_ICE));
        assertTrue(is(game, 2, 64, 2, Blocks.AIR) && is(game, 1, 74, 0, Blocks.AIR));
        assertTrue(is(game, 0, 74, 0, Blocks.PACKED_ICE));
        // The cage's water lasts 160 ticks, the spire's ice 240.
        game.tick(160);
        assertTrue(is(game, 1, 64, 5, Blocks.AIR) && is(game, 0, 66, 6, Blocks.AIR));
        game.tick(79);
        assertTrue(is(game, 0, 74, 0, Blocks.PACKED_ICE));
        game.tick(1);
        for (BlockPos pos : List.of(new BlockPos(0, 64, 0), new BlockPos(2, 64, 0), new BlockPos(0, 74, 0))) {
            assertTrue(game.level().getBlockState(pos).isAir(), pos.toString());
        }
    }

    // Rule: a temporary block never overwrites a solid block, and its removal spares what was put in its place since.
    @Test
    void temporaryWaterSparesOtherBlocks() {
        Game game = Worlds.mage("hydro", 12, 8L);
        Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("/setblock 1 64 5 stone");
        game.run("hold misaza:spell_hydro_bubble_cage");
        game.run("use");
        assertTrue(is(game, 1, 64, 5, Blocks.STONE) && is(game, -1, 64, 5, Blocks.WATER));
        game.run("/setblock -1 64 5 glass");
        game.tick(160);
        assertTrue(is(game, 1, 64, 5, Blocks.STONE) && is(game, -1, 64, 5, Blocks.GLASS) && is(game, 1, 65, 5, Blocks.AIR));
    }

    // Job 8: Ice Slick slows the creatures along its path, but not the caster who stands in reach of the slow.
    @Test
    void iceSlickSlowsOthersNotTheCaster() {
        Game game = Worlds.mage("hydro", 0, 8L);
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("hold misaza:spell_hydro_ice_slick");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(game.player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    // Job 8, refused cast: Bubble Cage with nobody in sight says so and costs nothing.
    @Test
    void bubbleCageWithoutTargetCostsNothing() {
        Game game = Worlds.mage("hydro", 12, 8L);
        Worlds.summon(game, "zombie ~ ~ ~-5");
        game.run("hold misaza:spell_hydro_bubble_cage");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.getFirst());
        assertTrue(out.contains("[action bar] No target for Bubble Cage."), out.toString());
        Worlds.assertCostNothing(game);
        assertTrue(is(game, 1, 64, -5, Blocks.AIR));
    }
}
