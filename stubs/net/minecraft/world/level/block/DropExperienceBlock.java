// Plain stand-in for net.minecraft.world.level.block.DropExperienceBlock, written for this mod: a block (ore) that drops experience when broken.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class DropExperienceBlock extends Block {
    private final UniformInt xpRange;

    public DropExperienceBlock(UniformInt xpRange, BlockBehaviour.Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }

    @Override
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        if (dropExperience) {
            // The tool is ignored here, so silk touch still yields experience; in Minecraft the
            // tool's enchantments can cancel or change the amount.
            int amount = xpRange.sample(level.random);
            if (amount > 0) {
                ExperienceOrb.award(level, Vec3.atCenterOf(pos), amount);
            }
        }
    }
}
