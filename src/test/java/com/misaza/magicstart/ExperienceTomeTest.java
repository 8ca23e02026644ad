package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.misaza.example.Game;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ExperienceTomeTest {
    // Job 40: each read tome grants 50 experience points (level 0 -> 4) and uses up one tome.
    @Test
    void readingATomeGrantsExperienceAndUsesIt() {
        Game game = Game.start(2);
        game.run("hold misaza:exp_book 3");
        game.run("use");
        ServerPlayer p = game.player();
        assertEquals(50, p.totalExperience);
        assertEquals(4, p.experienceLevel);
        assertEquals(2, p.getMainHandItem().getCount());
        game.run("use");
        assertEquals(100, game.player().totalExperience);
        assertEquals(1, game.player().getMainHandItem().getCount());
    }

    // A creative player gains the experience and keeps the tome.
    @Test
    void creativeKeepsTheTome() {
        Game game = Game.start(2);
        game.run("/gamemode creative");
        game.run("hold misaza:exp_book 1");
        game.run("use");
        assertEquals(50, game.player().totalExperience);
        assertEquals(1, game.player().getMainHandItem().getCount());
    }
}
