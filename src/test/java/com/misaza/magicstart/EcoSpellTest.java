package com.misaza.magicstart;

import static com.misaza.magicstart.Worlds.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 10: casting Ecomancy spells on targets, blocks and empty air. */
class EcoSpellTest {

    // Job 10: Instant Grave, Summon Spider and Dirt Pillar do what their code states; the pillar goes away on time.
    @Test
    void castsEcomancy() {
        Game game = Worlds.mage("eco", 24, 10L);
        // Instant Grave (True Mage): the zombie in sight drops two blocks under the grass it stood on, slowed.
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("hold misaza:spell_eco_instant_grave");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(61.0, zombie.getY(), 1e-6);
        assertTrue(is(game, 0, 61, 5, Blocks.AIR) && is(game, 0, 62, 5, Blocks.AIR) && is(game, 0, 63, 5, Blocks.GRASS_BLOCK));
        assertEquals(3, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // Tremor (True Mage): breaks the 3x3x3 around the first solid block in sight (grass 2 ahead) and gives Haste II.
        game.run("look 0 45");
        game.run("hold misaza:spell_eco_tremor");
        game.run("use");
        assertTrue(is(game, 0, 63, 2, Blocks.AIR) && is(game, -1, 62, 1, Blocks.AIR) && is(game, 1, 63, 3, Blocks.AIR));
        assertTrue(is(game, 0, 61, 2, Blocks.DIRT) && is(game, 0, 63, 4, Blocks.GRASS_BLOCK) && is(game, 0, 63, 0, Blocks.GRASS_BLOCK));
        assertEquals(1, game.player().getEffect(MobEffects.DIG_SPEED).getAmplifier());
        // Summon Spider (Apprentice): a named, buffed spider 2 blocks ahead, marked as the caster's minion.
        game.run("look 180 0");
        game.run("hold misaza:spell_eco_spider");
        game.run("use");
        List<Entity> spiders = game.level().getAllEntities().stream().filter(e -> e instanceof Spider).toList();
        assertEquals(1, spiders.size());
        Spider spider = (Spider) spiders.getFirst();
        assertEquals("Ecomancy Spider", spider.getCustomName().getString());
        assertEquals(-1.5, spider.getZ(), 1e-6);
        assertTrue(spider.hasEffect(MobEffects.MOVEMENT_SPEED) && spider.hasEffect(MobEffects.DAMAGE_BOOST));
        assertEquals(game.player().getUUID(), spider.getPersistentData().getUUID("misaza.eco_minion_owner"));
        // Dirt Pillar: a 10-high dirt spire with rooted dirt on the outer ring of its two bottom layers, caster on top.
        game.run("hold misaza:spell_eco_dirt_pillar");
        game.run("use");
        assertEquals(74.1, game.player().getY(), 1e-6);
        assertTrue(is(game, 0, 64, 0, Blocks.DIRT) && is(game, 2, 64, 0, Blocks.ROOTED_DIRT) && is(game, 2, 65, 1, Blocks.ROOTED_DIRT) && is(game, 1, 65, 1, Blocks.DIRT));
        assertTrue(is(game, 1, 66, 0, Blocks.DIRT) && is(game, 0, 73, 0, Blocks.DIRT) && is(game, 2, 64, 2, Blocks.AIR));
        game.tick(239);
        assertTrue(is(game, 0, 73, 0, Blocks.DIRT));
        game.tick(1);
        assertTrue(is(game, 0, 64, 0, Blocks.AIR) && is(game, 2, 64, 0, Blocks.AIR) && is(game, 0, 73, 0, Blocks.AIR));
    }

    // Job 10, refused cast: Tremor aimed at the open sky says so and costs nothing.
    @Test
    void tremorAtTheSkyCostsNothing() {
        Game game = Worlds.mage("eco", 24, 10L);
        game.run("look 0 -60");
        game.run("hold misaza:spell_eco_tremor");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.getFirst());
        assertTrue(out.contains("[action bar] Focus on a block to unleash Tremor."), out.toString());
        Worlds.assertCostNothing(game);
        assertFalse(game.player().hasEffect(MobEffects.DIG_SPEED));
    }
}
