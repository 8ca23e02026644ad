package com.misaza.magicstart;

import static com.misaza.magicstart.Worlds.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 9: casting Pyromancy spells on targets, blocks and empty air. */
class PyroSpellTest {

    private static int count(Game game, Item item) {
        return game.player().getInventory().items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    // Job 9: Ignite (a zombie, then the ground), Hot Meal and The Floor do what their code states; fire and lava go away on time.
    @Test
    void castsPyromancy() {
        Game game = Worlds.mage("pyro", 24, 9L);
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        // Ignite at the zombie in sight: 6 seconds of fire and 3 fire damage.
        game.run("hold misaza:spell_pyro_ignite");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(17F, zombie.getHealth());
        assertEquals(120, zombie.getRemainingFireTicks());
        // Ignite at the ground ahead (nobody in the cone): fire in the last open cell before the grass, for 240 ticks.
        game.tick(20);
        game.run("look 0 45");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertTrue(is(game, 0, 64, 1, Blocks.FIRE));
        // Hot Meal cooks the raw food in the inventory, count kept.
        game.run("/give minecraft:beef 3");
        game.run("hold misaza:spell_pyro_hot_meal");
        game.run("use");
        assertEquals(3, count(game, Items.COOKED_BEEF));
        assertEquals(0, count(game, Items.BEEF));
        // The Floor (True Mage): the solid ground within 4 blocks turns to lava for 120 ticks, then what was there comes back.
        game.run("/setblock 1 63 0 stone");
        game.run("/setblock -1 63 0 air");
        game.run("hold misaza:spell_pyro_the_floor");
        game.run("use");
        assertTrue(is(game, 0, 63, 0, Blocks.LAVA) && is(game, 4, 63, 0, Blocks.LAVA) && is(game, 2, 63, -3, Blocks.LAVA));
        assertTrue(is(game, 3, 63, 3, Blocks.GRASS_BLOCK) && is(game, -1, 63, 0, Blocks.AIR) && is(game, 1, 63, 0, Blocks.LAVA));
        assertTrue(game.player().hasEffect(MobEffects.FIRE_RESISTANCE));
        game.tick(119);
        assertTrue(is(game, 0, 63, 0, Blocks.LAVA));
        game.tick(1);
        assertTrue(is(game, 0, 63, 0, Blocks.GRASS_BLOCK) && is(game, 4, 63, 0, Blocks.GRASS_BLOCK) && is(game, 1, 63, 0, Blocks.STONE));
        // The ignited ground fire lasts 240 ticks (120 have passed).
        game.tick(119);
        assertTrue(is(game, 0, 64, 1, Blocks.FIRE));
        game.tick(1);
        assertTrue(game.level().getBlockState(new BlockPos(0, 64, 1)).isAir());
    }

    // Job 9: Burning Rain under a roof falls on the ground aimed at, where it burns the zombie, and not on the roof.
    @Test
    void burningRainFallsOnTheGroundUnderARoof() {
        Game game = Worlds.mage("pyro", 24, 9L);
        game.run("/fill -12 75 -12 12 75 15 stone");
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~4");
        game.run("look 0 30");
        game.run("hold misaza:spell_pyro_burning_rain");
        game.run("use");
        game.tick(120);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertEquals("(no changed blocks)", game.run("blocks -12 76 -12 12 76 15").getFirst());
    }

    // Job 9: without the Pyro affinity The Homeland is a respawn; in the Nether with no respawn point there, it leads to
    // the world spawn in the Overworld.
    @Test
    void homelandWithoutAffinityLeadsFromTheNetherToTheWorldSpawn() {
        Game game = Worlds.mage("pyro", 24, 9L);
        ServerLevel nether = game.server().getLevel(Level.NETHER);
        game.player().changeDimension(new DimensionTransition(nether, new Vec3(40.5, 64, 40.5), Vec3.ZERO, 0F, 0F, DimensionTransition.DO_NOTHING));
        game.run("hold misaza:spell_pyro_the_homeland");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(Level.OVERWORLD, game.player().level().dimension());
        assertEquals(new Vec3(0.5, 64, 0.5), game.player().position());
    }

    // Job 9, refused cast: Hot Meal with no raw food says so and costs nothing.
    @Test
    void hotMealWithoutRawFoodCostsNothing() {
        Game game = Worlds.mage("pyro", 0, 9L);
        game.run("/give minecraft:cooked_beef 2");
        game.run("hold misaza:spell_pyro_hot_meal");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.getFirst());
        assertTrue(out.contains("[action bar] No raw food to cook."), out.toString());
        Worlds.assertCostNothing(game);
        assertEquals(2, count(game, Items.COOKED_BEEF));
    }
}
