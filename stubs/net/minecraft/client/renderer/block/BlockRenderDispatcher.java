// Plain stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher, written for this mod: records the single blocks drawn.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** Every block state drawn by renderSingleBlock, in order. */
    public final List<BlockState> rendered = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        rendered.add(state);
    }
}
