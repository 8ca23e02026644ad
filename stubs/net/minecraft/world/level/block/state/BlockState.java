// Plain stand-in for net.minecraft.world.level.block.state.BlockState, written for this mod: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, owner);
    }

    // ---- properties

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // This builds a new object on every call; in Minecraft each combination of values is one
        // shared instance, so comparing states with == works there but not here, where equals must
        // be used.
        return new BlockState(owner, changed);
    }

    // ---- what the block's properties say

    private BlockBehaviour.Properties props() {
        return owner.properties();
    }

    public boolean isAir() {
        return props().isAir;
    }

    public boolean canBeReplaced() {
        return props().replaceable;
    }

    public boolean liquid() {
        return props().liquid;
    }

    /** Solid unless forced otherwise: has collision and is neither air nor liquid. */
    public boolean isSolid() {
        if (props().forceSolid != null) {
            return props().forceSolid;
        }
        return props().hasCollision && !props().isAir && !props().liquid && !props().replaceable;
    }

    public boolean blocksMotion() {
        // Minecraft derives this from isSolid, excluding cobweb and bamboo sapling; this stub
        // looks only at collision and liquid.
        return props().hasCollision && !props().liquid;
    }

    public boolean canOcclude() {
        return props().canOcclude;
    }

    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) {
        return owner.isFullBlock(this);
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        // Level, position and face are ignored: a full block is sturdy on every side and any other
        // block on none, while Minecraft checks the shape of the given face.
        return owner.isFullBlock(this);
    }

    /** Opaque full cube. */
    public boolean isSolidRender(Level level, BlockPos pos) {
        return props().canOcclude && owner.isFullBlock(this);
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return props().destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return props().requiresCorrectToolForDrops;
    }

    public int getLightEmission() {
        return props().lightEmission.applyAsInt(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    // ---- the block's hooks

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        owner.entityInside(this, level, pos, entity);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof BlockState state && state.owner == owner && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(owner), values);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    @Override
    public String toString() {
        String text = owner.toString();
        if (values.isEmpty()) {
            return text;
        }
        return text + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
