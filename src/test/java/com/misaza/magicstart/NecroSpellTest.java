package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class NecroSpellTest {

    // Job 15: Summon Zombie raises the caster's minion ahead, Soul Drain hurts all around and heals
    // 2 per hit, Soul Freeze locks the looked-at mob, and with nothing in view it costs nothing.
    @Test
    void necroSpellsSummonDrainAndFreeze() {
        Game game = Worlds.mage("necro", 24, 1);
        ServerPlayer player = game.player();
        game.run("hold misaza:spell_necro_zombie");
        game.run("use");
        List<Zombie> raised = game.level().getEntitiesOfClass(Zombie.class, new AABB(0, 63, 2, 1, 66, 3), Entity::isAlive);
        assertEquals(1, raised.size());
        Zombie minion = raised.get(0);
        assertEquals(player.getUUID(), minion.getPersistentData().getUUID("misaza.necro_minion_owner"));

        LivingEntity pig = Worlds.summon(game, "pig ~3 ~ ~");
        game.run("/damage 8");
        game.run("hold misaza:spell_necro_soul_drain");
        game.run("use");
        assertEquals(pig.getMaxHealth() - 6, pig.getHealth());
        assertEquals(minion.getMaxHealth() - 6, minion.getHealth());
        assertEquals(16F, player.getHealth());

        // Soul Freeze looking at empty air: refused, no cooldown, no wear.
        game.run("look 180 0");
        game.run("hold misaza:spell_necro_soul_freeze");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.get(0));
        assertTrue(out.contains("[action bar] No target found."), out::toString);
        Item freeze = player.getMainHandItem().getItem();
        assertFalse(player.getCooldowns().isOnCooldown(freeze));
        assertEquals(0, player.getMainHandItem().getDamageValue());

        LivingEntity cow = Worlds.summon(game, "cow ~ ~ ~-5");
        game.run("use");
        assertTrue(cow.getTicksFrozen() >= 160);
        assertEquals(6, cow.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(player.getCooldowns().isOnCooldown(freeze));
    }

    // Cull the Dead kills undead outright (3 XP points each) and only hurts the living for 4.
    @Test
    void cullTheDeadKillsUndeadAndHurtsTheLiving() {
        Game game = Worlds.mage("necro", 24, 2);
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~4");
        LivingEntity skeleton = Worlds.summon(game, "skeleton ~-4 ~ ~");
        LivingEntity pig = Worlds.summon(game, "pig ~4 ~ ~");
        ServerPlayer player = game.player();
        int points = player.totalExperience;
        game.run("hold misaza:spell_necro_cull");
        game.run("use");
        assertFalse(zombie.isAlive());
        assertFalse(skeleton.isAlive());
        assertEquals(pig.getMaxHealth() - 4, pig.getHealth());
        assertEquals(points + 6, player.totalExperience);
    }

    // Banish sends the target to another realm without a cooldown; the recast brings it back to
    // where it stood and only then starts the 60-second cooldown.
    @Test
    void banishSendsAwayAndRecallsTheTarget() {
        Game game = Worlds.mage("necro", 24, 3);
        ServerPlayer player = game.player();
        LivingEntity cow = Worlds.summon(game, "cow ~ ~ ~6");
        UUID id = cow.getUUID();
        game.run("hold misaza:spell_necro_banish");
        assertTrue(game.run("use").contains("[action bar] Recast Banish to recall the target."));
        assertNull(game.level().getEntity(id));
        Item banish = player.getMainHandItem().getItem();
        assertFalse(player.getCooldowns().isOnCooldown(banish));

        game.run("use");
        Entity back = game.level().getEntity(id);
        assertEquals(0.5, back.getX());
        assertEquals(6.5, back.getZ());
        assertTrue(((LivingEntity) back).hasEffect(MobEffects.GLOWING));
        assertTrue(player.getCooldowns().isOnCooldown(banish));
    }
}
