// Plain stand-in for net.minecraft.world.entity.monster.Monster, written for this mod: a hostile mob and its spawn rule.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return Mob.createMobAttributes();
    }

    /** Any light level will do: the mob only needs something to stand on. */
    public static boolean checkAnyLightMonsterSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return level.getBlockState(pos.below()).blocksMotion();
    }
}
