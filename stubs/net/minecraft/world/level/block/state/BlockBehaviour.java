// Plain stand-in for net.minecraft.world.level.block.state.BlockBehaviour, written for this mod: a block's properties and the hooks block classes override.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** False for blocks made with noLootTable(): breaking them drops nothing. */
    public boolean hasLootTable() {
        return !properties.noLootTable;
    }

    public float getExplosionResistance() {
        return properties.explosionResistance;
    }

    /** Right click with an item in hand; PASS_TO_DEFAULT_BLOCK_INTERACTION goes on to useWithoutItem. */
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** Called while an entity's box overlaps this block. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Whether the collision shape of this state fills the whole cube (blocks without collision never do). */
    protected boolean isFullBlock(BlockState state) {
        // Any block with collision counts as a full cube here, so slabs or stairs would too;
        // Minecraft compares the actual collision shape with a full cube.
        return properties.hasCollision;
    }

    /** What the stand-in keeps of a block's settings. */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        SoundType soundType = SoundType.STONE;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean noLootTable;
        Boolean forceSolid;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolid = true;
            return this;
        }

        public Properties forceSolidOff() {
            this.forceSolid = false;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }
}
