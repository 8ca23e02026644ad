package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class FluoSpellTest {

    // Job 13: Blight hurts and withers a mob, Fungal Bloom rings the caster with mushrooms that
    // revert, Curse of the Night jumps to midnight, and a targetless curse costs nothing.
    @Test
    void fluoSpellsActOnMobsGroundAndTime() {
        Game game = Worlds.mage("fluo", 12, 1);
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~3");

        game.run("hold misaza:spell_fluo_blight");
        assertEquals("use: CONSUME", game.run("use").get(0));
        assertEquals(15F, zombie.getHealth());
        assertEquals(1, zombie.getEffect(MobEffects.WITHER).getAmplifier());
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));

        game.run("hold misaza:spell_fluo_fungal_bloom");
        game.run("use");
        assertEquals(Blocks.RED_MUSHROOM, Worlds.block(game, 3, 64, 0));
        assertEquals(Blocks.BROWN_MUSHROOM, Worlds.block(game, 2, 64, 2));
        assertEquals(Blocks.RED_MUSHROOM, Worlds.block(game, 0, 64, -3));
        game.tick(201);
        assertEquals(Blocks.AIR, Worlds.block(game, 3, 64, 0));
        assertEquals(Blocks.AIR, Worlds.block(game, 2, 64, 2));

        game.run("/time set 30000");
        game.run("hold misaza:spell_fluo_curse_night");
        game.run("use");
        assertEquals(24000 + 18000, game.level().getDayTime());

        // Curse of Literature with nothing in view: refused, scroll kept, no cooldown.
        game.run("look 180 0");
        game.run("hold misaza:scroll_fluo_curse_literature 3");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.get(0));
        assertTrue(out.contains("[action bar] No target found."), out::toString);
        ItemStack scrolls = game.player().getMainHandItem();
        assertEquals(3, scrolls.getCount());
        assertFalse(game.player().getCooldowns().isOnCooldown(scrolls.getItem()));

        game.run("look 0 0");
        game.run("use");
        assertEquals(2, scrolls.getCount());
        assertEquals(300, zombie.getEffect(MobEffects.DARKNESS).getDuration());
        assertTrue(zombie.hasEffect(MobEffects.CONFUSION));
    }

    // Rot Burst turns only grass and dirt in the 7x7 layer under the feet into coarse dirt, for good.
    @Test
    void rotBurstWithersOnlyGrassAndDirtUnderTheCaster() {
        Game game = Worlds.mage("fluo", 12, 2);
        game.run("/setblock 1 63 1 stone");
        game.run("/setblock 2 63 -2 dirt");
        game.run("hold misaza:spell_fluo_rot_burst");
        game.run("use");
        game.tick(400);
        assertEquals(Blocks.COARSE_DIRT, Worlds.block(game, 0, 63, 0));
        assertEquals(Blocks.COARSE_DIRT, Worlds.block(game, -3, 63, 3));
        assertEquals(Blocks.COARSE_DIRT, Worlds.block(game, 2, 63, -2));
        assertEquals(Blocks.STONE, Worlds.block(game, 1, 63, 1));
        assertEquals(Blocks.GRASS_BLOCK, Worlds.block(game, 4, 63, 0));
        assertEquals(Blocks.DIRT, Worlds.block(game, 0, 62, 0));
    }

    // Bedridden never refuses: it sends the looked-at mob to world spawn, or the caster when
    // nothing is in view, and both casts cost a use.
    @Test
    void bedriddenSendsTheTargetOrElseTheCasterToSpawn() {
        Game game = Worlds.mage("fluo", 12, 3);
        game.run("/tp 20 64 20 0 0");
        LivingEntity cow = Worlds.summon(game, "cow ~ ~ ~6");
        game.run("hold misaza:spell_fluo_bedridden");
        game.run("use");
        assertEquals(0.5, cow.getX());
        assertEquals(0.5, cow.getZ());
        ServerPlayer player = game.player();
        assertEquals(20.0, player.getX());

        game.tick(160);
        game.run("look 180 0");
        assertEquals("use: CONSUME", game.run("use").get(0));
        assertEquals(0.5, player.getX());
        assertEquals(0.5, player.getZ());
        assertEquals(2, player.getMainHandItem().getDamageValue());
    }

    // Job 13: Impostor draws the caster as the mob it copies; a disguise whose id is no valid id draws the player as usual.
    @Test
    void impostorDrawsTheCopiedMobAndABadIdThePlayer() {
        Game game = Worlds.mage("fluo", 12, 1);
        Worlds.summon(game, "zombie ~ ~ ~3");
        game.run("hold misaza:spell_fluo_impostor");
        assertEquals("use: CONSUME", game.run("use").get(0));
        assertEquals("Player: model replaced by [entity minecraft:zombie], name tag hidden", game.run("render").getFirst());
        for (String kind : List.of("MOB", "BLOCK")) {
            game.player().setCustomName(Component.literal("TM_TRANSFORM|" + kind + "|Not An Id|Stone"));
            game.tick(1);
            assertEquals("Player: player model, name tag hidden", game.run("render").getFirst());
        }
    }

    // Fall (True Mage) digs the ground out from under the target but never breaks bedrock (seed 4
    // rolls a pit deep enough to pass the bedrock).
    @Test
    void fallOpensAPitUnderTheTargetAndSparesBedrock() {
        Game game = Worlds.mage("fluo", 12, 4);
        game.run("/xp add 12 levels");
        game.run("/setblock 0 62 5 bedrock");
        Worlds.summon(game, "pig 0.5 64 5.5");
        game.run("hold misaza:spell_fluo_fall");
        game.run("use");
        assertEquals(Blocks.AIR, Worlds.block(game, 0, 63, 5));
        assertEquals(Blocks.BEDROCK, Worlds.block(game, 0, 62, 5));
        assertEquals(Blocks.AIR, Worlds.block(game, 0, 61, 5));
    }
}
