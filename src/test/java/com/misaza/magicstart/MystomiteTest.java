package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MystomiteTest {
    private static Block blockAt(Game game, int x, int y, int z) {
        return game.level().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /** The Mystomite ore positions in chunk cx cz. */
    private static List<BlockPos> oreIn(Game game, int cx, int cz) {
        return box(cx * 16, -64, cz * 16, cx * 16 + 15, 63, cz * 16 + 15).stream()
                .filter(pos -> game.level().getBlockState(pos).is(Misaza.MYSTOMITE_ORE.get())).toList();
    }

    private static List<BlockPos> box(int x1, int y1, int z1, int x2, int y2, int z2) {
        List<BlockPos> out = new ArrayList<>();
        BlockPos.betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2)).forEach(pos -> out.add(pos.immutable()));
        return out;
    }

    /** How many Mystomite items lie in the level. */
    private static int mystomiteDropped(Game game) {
        return game.level().getAllEntities().stream().filter(e -> e instanceof ItemEntity item && item.getItem().is(Misaza.MYSTOMITE.get()))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    // Job 33: loading an old chunk seeds veins in its stone, once; a freshly generated chunk gets none.
    @Test
    void oldChunkLoadSeedsOreOnce() {
        Game game = Game.start(1);
        game.run("chunk 6 5 new");
        assertEquals(List.of(), oreIn(game, 6, 5));
        game.run("chunk 5 5 old");
        List<BlockPos> ore = oreIn(game, 5, 5);
        assertTrue(ore.size() >= 2, "veins in the chunk: " + ore);
        assertTrue(ore.stream().allMatch(pos -> pos.getY() < 60), "only stone is replaced");
        game.run("/setblock " + ore.get(0).getX() + " " + ore.get(0).getY() + " " + ore.get(0).getZ() + " stone");
        game.run("chunk 5 5 old");
        assertEquals(ore.size() - 1, oreIn(game, 5, 5).size(), "a known chunk is not seeded again");
    }

    // The ore drops Mystomite to a pickaxe and nothing to a bare hand.
    @Test
    void oreDropsMystomiteToAPickaxe() {
        Game game = Game.start(33);
        game.run("/setblock 5 50 5 misaza:mystomite_ore");
        game.run("break 5 50 5");
        assertEquals(0, mystomiteDropped(game));
        game.run("/setblock 5 50 5 misaza:mystomite_ore");
        game.run("hold iron_pickaxe");
        game.run("break 5 50 5");
        assertEquals(1, mystomiteDropped(game));
    }

    // The pickaxe gives Haste while held and mines a whole vein (diagonals too), not ore beyond it.
    @Test
    void pickaxeMinesTheVein() {
        Game game = Game.start(33);
        game.run("/setblock 5 50 5 misaza:mystomite_ore");
        game.run("/setblock 6 51 6 misaza:mystomite_ore");
        game.run("/setblock 8 50 5 misaza:mystomite_ore");
        game.run("hold misaza:mystomite_pickaxe");
        game.tick(10);
        MobEffectInstance haste = game.player().getEffect(MobEffects.DIG_SPEED);
        assertEquals(12, haste.getAmplifier());
        game.run("break 5 50 5");
        assertEquals(Blocks.AIR, blockAt(game, 6, 51, 6));
        assertEquals(Misaza.MYSTOMITE_ORE.get(), blockAt(game, 8, 50, 5));
        assertEquals(2, mystomiteDropped(game));
    }

    // The axe fells every connected log, diagonals included, and leaves a separate log standing.
    @Test
    void axeFellsTheTree() {
        Game game = Game.start(33);
        game.run("/fill 3 64 3 3 70 3 oak_log");
        game.run("/setblock 4 71 4 oak_log");
        game.run("/setblock 6 64 6 oak_log");
        game.run("hold misaza:mystomite_axe");
        game.run("break 3 64 3");
        assertEquals(Blocks.AIR, blockAt(game, 3, 64, 3));
        assertEquals(Blocks.AIR, blockAt(game, 3, 70, 3));
        assertEquals(Blocks.AIR, blockAt(game, 4, 71, 4));
        assertEquals(Blocks.OAK_LOG, blockAt(game, 6, 64, 6));
    }

    // The shovel digs the 3x3 of the same block on the broken block's layer.
    @Test
    void shovelDigsThreeByThree() {
        Game game = Game.start(33);
        game.run("/setblock 11 63 11 stone");
        game.run("hold misaza:mystomite_shovel");
        game.run("break 10 63 10");
        assertEquals(List.of(), box(9, 63, 9, 11, 63, 11).stream()
                .filter(pos -> !game.level().getBlockState(pos).isAir() && !pos.equals(new BlockPos(11, 63, 11))).toList());
        assertEquals(Blocks.STONE, blockAt(game, 11, 63, 11));
        assertEquals(Blocks.GRASS_BLOCK, blockAt(game, 12, 63, 10));
        assertEquals(Blocks.DIRT, blockAt(game, 10, 62, 10));
    }

    // The hoe tills the 3x3 around the clicked block, except where something stands on top.
    @Test
    void hoeTillsThreeByThree() {
        Game game = Game.start(33);
        game.run("/setblock 21 64 21 cobblestone");
        game.run("hold misaza:mystomite_hoe");
        game.run("useon 20 63 20");
        for (BlockPos pos : box(19, 63, 19, 21, 63, 21)) {
            assertEquals(pos.equals(new BlockPos(21, 63, 21)) ? Blocks.GRASS_BLOCK : Blocks.FARMLAND, game.level().getBlockState(pos).getBlock(), pos.toString());
        }
        assertEquals(Blocks.GRASS_BLOCK, blockAt(game, 22, 63, 20));
    }

    // The sword hits for its tier's damage and adds the rolled affliction (blindness for this seed's first roll).
    @Test
    void swordHitAfflicts() {
        Game game = Game.start(1);
        LivingEntity zombie = Worlds.summon(game, "zombie 0 64 3");
        game.run("hold misaza:mystomite_sword");
        game.run("attack " + zombie.getId());
        assertEquals(8F, zombie.getHealth());
        MobEffectInstance blindness = zombie.getEffect(MobEffects.BLINDNESS);
        assertEquals(60, blindness.getDuration());
        assertEquals(1, zombie.getActiveEffects().size());
    }
}
