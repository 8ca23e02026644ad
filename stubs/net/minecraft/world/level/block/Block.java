// Plain stand-in for net.minecraft.world.level.block.Block, written for this mod: states, item link, name and drops (by loot table) of a block.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    /** The item of each block; BlockItem fills it when it is made. */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    @Override
    public Item asItem() {
        // Items is read first, so its block items have filled the map.
        Item air = Items.AIR;
        Item item = ITEM_BY_BLOCK.get(this);
        return item != null ? item : air;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    // ---- drops

    /** The loot table named after the block: <ns>:blocks/<path>. */
    public ResourceKey<LootTable> getLootTable() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
    }

    /**
     * What breaking this state drops: a roll of the block's loot table when the server has one
     * loaded, else the block's own item (nothing for blocks without an item or made with noLootTable()).
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Block block = state.getBlock();
        if (!block.hasLootTable()) {
            return drops;
        }
        // With no server or no loaded table, this stub goes on to the block's own item below. In
        // the game a missing table rolls as the empty table and nothing drops.
        LootTable table = level.getServer() == null ? LootTable.EMPTY
                : level.getServer().reloadableRegistries().getLootTable(block.getLootTable());
        if (table != LootTable.EMPTY) {
            // The block entity argument is never passed to the roll in this stub, while the game
            // adds it as an optional BLOCK_ENTITY parameter.
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.TOOL, tool)
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, breaker)
                    .create(LootContextParamSets.BLOCK);
            drops.addAll(table.getRandomItems(params));
            return drops;
        }
        Item item = block.asItem();
        if (item != Items.AIR) {
            drops.add(new ItemStack(item));
        }
        return drops;
    }

    /** Spawns the drops of a broken block and whatever the block adds after breaking (e.g. experience). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack stack : getDrops(state, serverLevel, pos, blockEntity, breaker, tool)) {
                popResource(level, pos, stack);
            }
            state.getBlock().spawnAfterBreak(state, serverLevel, pos, tool, true);
        }
    }

    /** Drops a stack as an item entity near the middle of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The doTileDrops game rule is not checked in this stub, unlike the game, where turning it
        // off stops this drop.
        if (level.isClientSide() || stack.isEmpty()) {
            return;
        }
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        // No pickup delay is set on the item entity in this stub. The game gives a popped item its
        // default delay of 10 ticks before it can be picked up.
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }

    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
