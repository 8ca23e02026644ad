// Plain stand-in for net.neoforged.neoforge.client.event.RenderPlayerEvent, written for this mod: a player model is about to be drawn.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge, whose RenderPlayerEvent extends PlayerEvent and also carries the
 * PlayerRenderer, this stub extends Event directly and holds no renderer.
 */
public abstract class RenderPlayerEvent extends Event {
    private final Player player;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
        this.player = player;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public Player getEntity() {
        return player;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    public int getPackedLight() {
        return packedLight;
    }

    /** Before the model is drawn; cancelling skips the normal player model. */
    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
        public Pre(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
            super(player, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }
}
