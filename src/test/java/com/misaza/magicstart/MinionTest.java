package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.*;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class MinionTest {
    /** The player's minions: living mobs carrying the owner key the summon spells write. */
    private static List<Mob> minions(Game game, String school) {
        ServerPlayer p = game.player();
        return game.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(16), Entity::isAlive).stream()
                .filter(m -> m.getPersistentData().hasUUID("misaza." + school + "_minion_owner")).toList();
    }

    // Job 20: a Necro minion attacks only what its owner hits, never the owner, and is removed after 6000 ticks.
    @Test
    void necroMinionTakesOwnersTargetAndExpires() {
        Game game = Game.start(1L);
        game.run("hold misaza:spell_necro_zombie");
        assertEquals(List.of("use: FAIL", "[action bar] This spell requires Necromancy."), game.run("use"));
        assertTrue(minions(game, "necro").isEmpty());
        game.run("/tag add misaza.magic.necro");
        game.run("use");
        Mob minion = minions(game, "necro").getFirst();
        Mob zombie = Worlds.summon(game, "zombie ~ ~ ~6");
        minion.setTarget(zombie);
        minion.setTarget(game.player());
        assertNull(minion.getTarget(), "no target until the owner picks one");
        game.run("attack " + zombie.getId());
        assertSame(zombie, minion.getTarget());
        minion.setTarget(game.player());
        assertSame(zombie, minion.getTarget());
        game.tick(5999);
        assertFalse(minion.isRemoved());
        game.tick(1);
        assertTrue(minion.isRemoved());
        assertFalse(zombie.isRemoved(), "only summons are timed");
    }

    // Rule: hitting one of your own Necro minions never turns the others on it; they keep their target.
    @Test
    void necroMinionsNeverTurnOnEachOther() {
        Game game = Worlds.mage("necro", 12, 1L);
        game.run("hold misaza:spell_necro_horde");
        game.run("use");
        List<Mob> horde = minions(game, "necro");
        assertEquals(5, horde.size());
        Mob zombie = Worlds.summon(game, "zombie ~ ~ ~8");
        game.run("attack " + zombie.getId());
        game.run("attack " + horde.getFirst().getId());
        for (Mob minion : horde) assertSame(zombie, minion.getTarget());
    }

    // Job 20: an Eco minion turns on a mob that hurts its owner, and then refuses the owner as a target.
    @Test
    void ecoMinionDefendsItsOwner() {
        Game game = Worlds.mage("eco", 0, 1L);
        game.run("hold misaza:spell_eco_iron_golem");
        game.run("use");
        Mob golem = minions(game, "eco").getFirst();
        Mob skeleton = Worlds.summon(game, "skeleton ~ ~ ~-4");
        ServerPlayer p = game.player();
        golem.setTarget(skeleton);
        assertNull(golem.getTarget(), "no target until one is assigned");
        p.hurt(p.damageSources().mobAttack(skeleton), 2F);
        assertSame(skeleton, golem.getTarget());
        golem.setTarget(p);
        assertSame(skeleton, golem.getTarget());
    }
}
