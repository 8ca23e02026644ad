package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.misaza.example.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

/** What the job tests share: a world whose player knows a school, the mob a summon made, a block, a refused cast's cost. */
final class Worlds {
    private Worlds() {
    }

    /** A fresh world whose player knows the school and has the given experience levels. */
    static Game mage(String school, int levels, long seed) {
        Game game = Game.start(seed);
        game.run("/tag add misaza.magic." + school);
        if (levels > 0) game.run("/xp add " + levels + " levels");
        return game;
    }

    /** Runs `/summon <args>` and returns the entity it reports as "#id". */
    @SuppressWarnings("unchecked")
    static <T extends Entity> T summon(Game game, String args) {
        String out = game.run("/summon " + args).getFirst();
        return (T) game.entity(Integer.parseInt(out.substring(out.lastIndexOf('#') + 1)));
    }

    static Block block(Game game, int x, int y, int z) {
        return game.level().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    static boolean is(Game game, int x, int y, int z, Block block) {
        return block(game, x, y, z) == block;
    }

    /** A refused cast costs nothing: the held spell is not on cooldown and has not worn. */
    static void assertCostNothing(Game game) {
        assertFalse(game.player().getCooldowns().isOnCooldown(game.player().getMainHandItem().getItem()));
        assertEquals(0, game.player().getMainHandItem().getDamageValue());
    }
}
