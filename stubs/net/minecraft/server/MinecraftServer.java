// Plain stand-in for net.minecraft.server.MinecraftServer, written for this mod: the levels by key, players, rules, registries, recipes, loot tables, queued tasks and the tick counter.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private int tickCount;

    /** Makes the overworld, the nether and the end, all from one seed. */
    public MinecraftServer(long seed) {
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, seed));
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** Queued; runs at the start of the next tick (or with runAllTasks). */
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /** One server tick: queued tasks, then every level in turn between LevelTickEvent.Pre and .Post. */
    public void tickServer() {
        runAllTasks();
        tickCount++;
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }
}
