// Plain stand-in for net.minecraft.world.level.portal.DimensionTransition, written for this mod: where an entity goes when it changes level.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  DimensionTransition.PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {
    };

    /** Run on the entity once it has arrived. */
    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
