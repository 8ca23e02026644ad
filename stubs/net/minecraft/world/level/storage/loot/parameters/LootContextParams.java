// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams, written for this mod: the parameters the mod and the block drops pass to a loot roll.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Only seven of the game's loot parameters are here; others, such as BLOCK_ENTITY and
 * EXPLOSION_RADIUS, are absent.
 */
public class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
    public static final LootContextParam<Player> LAST_DAMAGE_PLAYER = create("last_damage_player");
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = create("damage_source");
    public static final LootContextParam<Entity> ATTACKING_ENTITY = create("attacking_entity");
    public static final LootContextParam<Vec3> ORIGIN = create("origin");
    public static final LootContextParam<BlockState> BLOCK_STATE = create("block_state");
    public static final LootContextParam<ItemStack> TOOL = create("tool");

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(ResourceLocation.withDefaultNamespace(name));
    }
}
