// Plain stand-in for net.minecraft.world.entity.projectile.ProjectileUtil, written for this mod: what a projectile hits on this tick's move, and turning it along its flight.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** Distance between the points tested along the path. */
    private static final double STEP = 0.05;

    private ProjectileUtil() {}

    /**
     * Walks from the projectile's position along its motion and returns the first thing on the way:
     * an entity (box grown by 0.3) accepted by the filter, or a block that stops movement; a miss at the end otherwise.
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 from = projectile.position();
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 to = from.add(motion);
        AABB area = projectile.getBoundingBox().expandTowards(motion).inflate(1.0);
        var candidates = level.getEntitiesOfClass(Entity.class, area, e -> e != projectile && filter.test(e));
        int steps = Math.max(1, (int) Math.ceil(motion.length() / STEP));
        BlockPos previous = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(motion.scale((double) i / steps));
            for (Entity entity : candidates) {
                if (entity.getBoundingBox().inflate(0.3).contains(point)) {
                    return new EntityHitResult(entity, point);
                }
            }
            BlockPos pos = BlockPos.containing(point);
            if (level.getBlockState(pos).blocksMotion()) {
                return new BlockHitResult(point, enteredFace(previous, pos, motion), pos, pos.equals(BlockPos.containing(from)));
            }
            previous = pos;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    /** The face of the block crossed when moving from the previous block into it. */
    private static Direction enteredFace(BlockPos previous, BlockPos pos, Vec3 motion) {
        if (pos.getY() != previous.getY()) return pos.getY() > previous.getY() ? Direction.DOWN : Direction.UP;
        if (pos.getX() != previous.getX()) return pos.getX() > previous.getX() ? Direction.WEST : Direction.EAST;
        if (pos.getZ() != previous.getZ()) return pos.getZ() > previous.getZ() ? Direction.NORTH : Direction.SOUTH;
        return motion.y < 0 ? Direction.UP : Direction.DOWN;
    }

    /** Turns the entity a share (0..1) of the way toward its direction of flight. */
    public static void rotateTowardsMovement(Entity entity, float share) {
        Vec3 motion = entity.getDeltaMovement();
        if (motion.lengthSqr() == 0.0) return;
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        float yaw = (float) Math.toDegrees(Math.atan2(-motion.x, motion.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(motion.y, horizontal));
        entity.setYRot(entity.getYRot() + share * wrapDegrees(yaw - entity.getYRot()));
        entity.setXRot(entity.getXRot() + share * wrapDegrees(pitch - entity.getXRot()));
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
