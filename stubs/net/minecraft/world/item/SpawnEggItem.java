// Plain stand-in for net.minecraft.world.item.SpawnEggItem, written for this mod: an egg that spawns its entity type.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> type;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    /** Spawns the mob on the clicked face; one egg is used unless in creative. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.getClickedPos();
        BlockPos spawnPos = level.getBlockState(pos).canBeReplaced() ? pos : pos.relative(context.getClickedFace());
        if (type.spawn(level, spawnPos, MobSpawnType.SPAWN_EGG) != null
                && (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild)) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
