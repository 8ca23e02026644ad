// Plain stand-in for net.neoforged.neoforge.event.level.BlockEvent, written for this mod: a block being broken, placed or changed by a tool.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.ItemAbility;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** A player is about to break a block (cancel = the block stays). */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /** An entity placed a block (cancel = the placement is undone). The event's state is the placed block. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    /** One placement that set several blocks (a bed, a door); pos is the first of them. */
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockPos> positions;

        public EntityMultiPlaceEvent(Level level, List<BlockPos> positions, BlockState placedBlock, BlockState placedAgainst, Entity entity) {
            super(level, positions.get(0), placedBlock, placedAgainst, entity);
            this.positions = List.copyOf(positions);
        }
    }

    /** A tool is about to change a block (till, strip, flatten); listeners may set the resulting state (cancel = no change). */
    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;
        private final ItemStack heldItemStack;
        private final ItemAbility itemAbility;
        private final boolean simulate;
        private BlockState finalState;

        public BlockToolModificationEvent(Level level, BlockPos pos, BlockState originalState, Player player,
                                          ItemStack heldItemStack, ItemAbility itemAbility, boolean simulate) {
            super(level, pos, originalState);
            this.player = player;
            this.heldItemStack = heldItemStack;
            this.itemAbility = itemAbility;
            this.simulate = simulate;
            this.finalState = originalState;
        }

        /** May be null when no player used the tool. */
        public Player getPlayer() {
            return player;
        }

        public ItemStack getHeldItemStack() {
            return heldItemStack;
        }

        public ItemAbility getItemAbility() {
            return itemAbility;
        }

        /** True when the caller only asks what would happen, without changing the world. */
        public boolean isSimulated() {
            return simulate;
        }

        public BlockState getFinalState() {
            return finalState;
        }
    }
}
