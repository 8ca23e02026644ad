// Plain stand-in for net.neoforged.neoforge.event.entity.player.PlayerEvent, written for this mod: an event about one player, with its nested variants.
package net.neoforged.neoforge.event.entity.player;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    private final Player player;

    protected PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() {
        return player;
    }

    /** The player is being copied into a new player object (after death, or on leaving the End). */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        /** The old player object, whose data is being copied. */
        public Player getOriginal() {
            return original;
        }

        public boolean isWasDeath() {
            return wasDeath;
        }
    }

    /** How fast the player breaks a block; listeners change the new speed (cancel = cannot break). */
    public static class BreakSpeed extends PlayerEvent implements ICancellableEvent {
        private final BlockState state;
        private final Optional<BlockPos> pos;
        private float newSpeed;

        public BreakSpeed(Player player, BlockState state, float originalSpeed, BlockPos pos) {
            super(player);
            this.state = state;
            this.newSpeed = originalSpeed;
            this.pos = Optional.ofNullable(pos);
        }

        public BlockState getState() {
            return state;
        }

        public float getNewSpeed() {
            return newSpeed;
        }

        public void setNewSpeed(float newSpeed) {
            this.newSpeed = newSpeed;
        }
    }

    /** Whether the player's broken block drops its items. */
    public static class HarvestCheck extends PlayerEvent {
        private final BlockState state;
        private boolean success;

        public HarvestCheck(Player player, BlockState state, boolean success) {
            super(player);
            this.state = state;
            this.success = success;
        }

        public BlockState getTargetBlock() {
            return state;
        }

        public boolean canHarvest() {
            return success;
        }

        public void setCanHarvest(boolean success) {
            this.success = success;
        }
    }

    /** The player took a crafting result out of a crafting grid. */
    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting, Container craftMatrix) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() {
            return crafting;
        }
    }

    /** The player took a smelted item out of a furnace. */
    public static class ItemSmeltedEvent extends PlayerEvent {
        private final ItemStack smelting;

        public ItemSmeltedEvent(Player player, ItemStack smelting) {
            super(player);
            this.smelting = smelting;
        }

        public ItemStack getSmelting() {
            return smelting;
        }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /** The (new) player object has respawned. */
    public static class PlayerRespawnEvent extends PlayerEvent {

        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
        }
    }
}
