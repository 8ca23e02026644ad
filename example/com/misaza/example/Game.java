/*
 * Starts a modded integrated server and the game client and drives both from typed lines. The
 * constructor starts the server, fills a private command dispatcher through RegisterCommandsEvent
 * and builds the player object at the spawn point. login places that object into the server and
 * has the client join. run splits each line, and dispatch routes it to an action on the player or
 * the client or to a Report read-out; slash lines go to Commands, and errors become output lines.
 * After each line the client is brought in step with the server and the Report adds what changed
 * since the previous line.
 */
package com.misaza.example;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The host's part, as a small API: loads the mod, starts a world with one player on an integrated
 * server and a client that follows it, and runs typed lines. Tests use it as the console does.
 */
public final class Game {
    private final MinecraftServer server;
    /**
     * Client singleton, the same instance key reads its key mappings from.
     */
    private final Minecraft client = Minecraft.getInstance();
    /**
     * Filled once in the constructor by the listeners of RegisterCommandsEvent; slash lines that
     * Commands does not handle itself run against it.
     */
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /**
     * A name-based UUID is identical in every run, so player() can find the current object by it
     * even after a respawn replaces that object.
     */
    private final UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    /** The player object kept while logged out, as the save file would keep it. */
    private ServerPlayer saved;
    /**
     * Holds the snapshot of the player's state from the previous report, which run and changes
     * both advance.
     */
    private final Report report = new Report(this);

    /**
     * The server must exist before commands are registered and the player object is built; the
     * player is only positioned here and joins the world at login.
     */
    private Game(long seed) {
        server = ModLoader.startServer(seed);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        saved = new ServerPlayer(server, server.overworld(), new GameProfile(id, "Player"));
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        // Adding 0.5 centres the player on the spawn block, e.g. spawn 10 64 -3 gives 10.5 64
        // -2.5.
        saved.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0F, 0F);
    }

    /** Loads the mod (once per process), creates the world from the seed and logs the player in. */
    public static Game start(long seed) {
        Game game = new Game(seed);
        game.login();
        return game;
    }

    public MinecraftServer server() { return server; }

    public Minecraft client() { return client; }

    public CommandDispatcher<CommandSourceStack> commands() { return commands; }

    /** The server player now (a new object after a respawn), or null while logged out. */
    public ServerPlayer player() { return server.getPlayerList().getPlayer(id); }

    public LocalPlayer clientPlayer() { return client.player; }

    /**
     * Throws a NullPointerException while logged out, since player() is then null; dispatch
     * rejects such lines first.
     */
    public ServerLevel level() { return player().serverLevel(); }

    /**
     * Only the player's current level is searched, so an id from another dimension is reported as
     * unknown.
     */
    public Entity entity(int id) {
        Entity entity = level().getEntity(id);
        if (entity == null) throw new IllegalArgumentException("no entity #" + id);
        return entity;
    }

    /** Runs one line and returns what it printed, then what changed for the player. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        try {
            // Runs of whitespace separate the words; a blank line yields one empty word, which
            // dispatches nothing but still reports changes.
            String[] a = line.trim().split("\\s+");
            if (!a[0].isEmpty()) out.addAll(dispatch(a, line.trim()));
        } catch (ArrayIndexOutOfBoundsException e) {
            out.add("error: missing argument in: " + line.trim());
        } catch (RuntimeException e) {
            // Exceptions without a message, such as a NullPointerException, are named by their
            // class.
            out.add("error: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
        }
        // Skipped while logged out, when the client has no player to follow.
        if (player() != null) client.followServer();
        // Changes are reported even after an error, since part of the action may already have
        // taken effect.
        out.addAll(report.changes());
        return out;
    }

    /** What changed for the player since the last line (messages, health, inventory, screen...). */
    public List<String> changes() { return report.changes(); }

    /** n game ticks: the client tick, then the server tick. */
    public void tick(int n) {
        // Each tick runs the client first, then the server; the client is synced once at the end,
        // not after every tick.
        for (int i = 0; i < n; i++) {
            client.tick();
            server.tickServer();
        }
        client.followServer();
    }

    public void login() {
        if (player() != null) throw new IllegalStateException("already logged in");
        // The client joins before the server places the player, and the same saved object is
        // placed each time, so its messages and state carry over a logout.
        client.joinLocalServer(server, saved);
        server.getPlayerList().placeNewPlayer(saved);
        client.followServer();
    }

    public void logout() {
        // The current player object is kept so the next login places it again.
        saved = player();
        if (saved == null) throw new IllegalStateException("not logged in");
        client.disconnect();
    }

    private List<String> dispatch(String[] a, String line) {
        // p may be null only for login, which does not read it.
        ServerPlayer p = player();
        if (p == null && !a[0].equals("login")) throw new IllegalStateException("not logged in (type login)");
        // Synced before acting so client-side reads in the branches see the server's current
        // state.
        client.followServer();
        return switch (a[0]) {
            case "hold", "offhand" -> {
                // "hold" fills the main hand and "offhand" the off hand, replacing what was there,
                // with a count of 1 unless one is given.
                InteractionHand hand = a[0].equals("hold") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                p.setItemInHand(hand, new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
                yield List.of();
            }
            case "use" -> List.of("use: " + use());
            case "useon" -> {
                BlockPos pos = pos(a, 1, p);
                // The hit lands on the top face of the target block, e.g. block 3 64 5 is hit at
                // 3.5 65.0 5.5 facing up.
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
                yield List.of("useon: " + p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, hit));
            }
            case "interact" -> {
                // The main hand is tried first and the off hand only when the main hand does not
                // consume the action.
                InteractionResult result = p.interactOn(entity(Integer.parseInt(a[1])), InteractionHand.MAIN_HAND);
                if (!result.consumesAction()) result = p.interactOn(entity(Integer.parseInt(a[1])), InteractionHand.OFF_HAND);
                yield List.of("interact: " + result);
            }
            case "attack" -> {
                p.attack(entity(Integer.parseInt(a[1])));
                yield List.of();
            }
            case "break" -> {
                // a listener may cancel the break and break the block itself: what counts is whether it is gone
                BlockPos pos = pos(a, 1, p);
                // Reading the state before and after also reports "not broken" when the position
                // already held air, since the state stays the same.
                BlockState before = level().getBlockState(pos);
                p.gameMode.destroyBlock(pos);
                yield List.of("break: " + (level().getBlockState(pos).equals(before) ? "not broken" : "broken"));
            }
            case "target" -> {
                // mob #id turns on the player as its AI would; a LivingChangeTargetEvent listener may refuse it
                if (!(entity(Integer.parseInt(a[1])) instanceof Mob mob)) throw new IllegalArgumentException("#" + a[1] + " is not a mob");
                mob.setTarget(p);
                // The target is read back, so a refused target prints "does not target".
                yield List.of(mob.getName().getString() + (mob.getTarget() == p ? " targets " : " does not target ") + p.getName().getString());
            }
            case "shoot" -> {
                // entity #id shoots a fireball it owns from its eyes at the player, as a ghast does
                if (!(entity(Integer.parseInt(a[1])) instanceof LivingEntity shooter)) throw new IllegalArgumentException("#" + a[1] + " cannot shoot");
                Vec3 from = shooter.getEyePosition();
                // The direction runs from the shooter's eyes to the player's mid-height, e.g. a
                // player at y 64 with height 1.8 is aimed at y 64.9; the last argument is the
                // explosion power.
                LargeFireball fireball = new LargeFireball(level(), shooter, p.position().add(0, p.getBbHeight() / 2, 0).subtract(from), 1);
                // Placed at the eyes, where the direction was measured from.
                fireball.setPos(from);
                level().addFreshEntity(fireball);
                yield List.of(shooter.getName().getString() + " shot fireball #" + fireball.getId());
            }
            case "craft", "smelt" -> {
                // the stack as the result of a crafting table or furnace that the player takes out
                ItemStack made = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                // The event fires before the stack reaches the inventory, with an empty 3 by 3
                // grid tied to no menu.
                if (a[0].equals("craft")) EventHooks.firePlayerCraftingEvent(p, made, new TransientCraftingContainer(null, 3, 3));
                else EventHooks.firePlayerSmeltedEvent(p, made);
                // Described before adding, since adding can take items out of made; any rest is
                // dropped.
                String took = Report.stack(made);
                if (!p.getInventory().add(made)) p.drop(made, false);
                yield List.of((a[0].equals("craft") ? "crafted " : "smelted ") + took);
            }
            case "look" -> {
                p.setYRot(Float.parseFloat(a[1]));
                p.setXRot(Float.parseFloat(a[2]));
                // The head yaw follows the body so the whole player faces the new direction.
                p.setYHeadRot(p.getYRot());
                yield List.of();
            }
            case "sneak" -> {
                // Without an argument the key is tapped: held for one tick, then released for one;
                // "on" holds it, and any other word releases it, each followed by one tick.
                boolean hold = a.length > 1 && a[1].equals("on");
                client.options.keyShift.setDown(a.length == 1 || hold);
                tick(1);
                if (a.length == 1) {
                    client.options.keyShift.setDown(false);
                    tick(1);
                }
                yield List.of();
            }
            case "jump" -> {
                // The jump key is held and clicked for one tick, then released after that tick.
                client.options.keyJump.setDown(true);
                client.options.keyJump.click();
                tick(1);
                client.options.keyJump.setDown(false);
                yield List.of();
            }
            case "key" -> {
                // The key press is followed by one tick, so its effect is processed before the
                // line's report.
                client.pressKey(key(a[1]));
                tick(1);
                yield List.of();
            }
            case "respawn" -> {
                // Only a dead player respawns; the result is a new player object, which Report
                // detects by identity.
                if (p.isAlive()) throw new IllegalStateException("the player is alive");
                server.getPlayerList().respawn(p, false);
                client.followServer();
                yield List.of("respawned");
            }
            case "logout" -> {
                logout();
                yield List.of("logged out");
            }
            case "login" -> {
                login();
                yield List.of("logged in");
            }
            case "tick" -> {
                tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                yield List.of();
            }
            case "chunk" -> {
                // "new" as a[3] passes true, and any other word passes false.
                level().loadChunk(Integer.parseInt(a[1]), Integer.parseInt(a[2]), a[3].equals("new"));
                yield List.of("chunk " + a[1] + " " + a[2] + " loaded");
            }
            case "menu" -> menu(a, p);
            // "screen" alone prints the open screen; with more words the line is input to it.
            case "screen" -> a.length == 1 ? report.screen() : screenInput(a);
            case "close" -> {
                // An open client screen is closed before any container menu; with neither open,
                // the line fails.
                if (client.screen != null) client.screen.onClose();
                else if (p.containerMenu != null) p.closeContainer();
                else throw new IllegalStateException("nothing is open");
                client.followServer();
                yield List.of();
            }
            case "status" -> report.status(p);
            case "entities" -> report.entities(p, a.length > 1 ? Double.parseDouble(a[1]) : 32);
            // The box corners come from a[1..3] and a[4..6]; a new client level of the same
            // dimension is the reference the blocks are compared with.
            case "blocks" -> report.blocks(level(), new ClientLevel(level().dimension()), pos(a, 1, p), pos(a, 4, p));
            case "hud" -> report.texts(client.renderGui(), "(nothing on the HUD)");
            case "tooltip" -> report.tooltip(a.length > 1 ? new ItemStack(item(a[1])) : p.getMainHandItem(), p);
            case "messages" -> report.messages(p.getMessages());
            case "render" -> report.players(client.renderPlayers());
            default -> {
                // Anything else must be a slash line, and Commands receives the text without its
                // slash.
                if (!a[0].startsWith("/")) throw new IllegalArgumentException("unknown line: " + a[0]);
                yield Commands.run(this, a, line.substring(1));
            }
        };
    }

    /** A right-click in the air: Item.use on the client player, then on the server; the off hand when the main hand does nothing. */
    public InteractionResult use() {
        // Hands are tried in enum order, main then off; a hand whose client stack is empty is
        // skipped, and with both empty PASS is returned.
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            // Synced before each hand so the client stack reflects, e.g., a preceding hold.
            client.followServer();
            ItemStack clientStack = client.player.getItemInHand(hand);
            if (clientStack.isEmpty()) continue;
            result = clientStack.use(client.level, client.player, hand).getResult();
            ServerPlayer p = player();
            InteractionResult serverResult = p.gameMode.useItem(p, p.level(), p.getItemInHand(hand), hand);
            client.followServer();
            // When the client use consumes the action, the server's result is final; otherwise the
            // server's result is kept and the next hand is tried.
            if (result.consumesAction()) return serverResult;
            result = serverResult;
        }
        return result;
    }

    private List<String> menu(String[] a, ServerPlayer p) {
        if (p.containerMenu == null) throw new IllegalStateException("no menu is open");
        // a[2] is the slot index in the open menu for both words; put replaces the slot's contents
        // with a new stack, with a count of 1 unless a[4] gives one.
        int slot = Integer.parseInt(a[2]);
        if (a[1].equals("put")) {
            p.containerMenu.slots.get(slot).set(new ItemStack(item(a[3]), a.length > 4 ? Integer.parseInt(a[4]) : 1));
            return List.of();
        }
        if (!a[1].equals("take")) throw new IllegalArgumentException("menu put|take");
        ItemStack taken = p.containerMenu.take(slot, p);
        return List.of("took " + Report.stack(taken));
    }

    private List<String> screenInput(String[] a) {
        if (client.screen == null) throw new IllegalStateException("no screen is open");
        switch (a[1]) {
            case "key" -> client.pressKey(key(a[2]));
            // Scrolls vertically by a[2] at the centre of the screen, with no horizontal amount.
            case "scroll" -> client.screen.mouseScrolled(client.screen.width / 2.0, client.screen.height / 2.0, 0, Double.parseDouble(a[2]));
            case "click" -> {
                // The label is every word after "click", matched ignoring case; the first matching
                // button is pressed, e.g. "screen click done" presses a "Done" button.
                String label = String.join(" ", List.of(a).subList(2, a.length));
                Button button = client.screen.children().stream().filter(w -> w instanceof Button b
                                && b.getMessage().getString().equalsIgnoreCase(label)).map(w -> (Button) w)
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no button " + label));
                button.onPress();
            }
            default -> throw new IllegalArgumentException("screen key|click|scroll");
        }
        client.followServer();
        return List.of();
    }

    /** A key name: a key mapping whose name contains it (journal, dash, roulette), a letter or digit, or a named key. */
    static int key(String name) {
        // Names longer than one character first match the first key mapping whose name contains
        // them in lower case; one character maps to its upper-case code, which equals GLFW's code
        // for letters and digits, e.g. "e" gives 69; other names come from the list below.
        for (var mapping : Minecraft.getInstance().options.keyMappings) {
            if (name.length() > 1 && mapping.getName().contains(name.toLowerCase(Locale.ROOT))) return mapping.keyCode();
        }
        if (name.length() == 1) return Character.toUpperCase(name.charAt(0));
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            case "pageup" -> GLFW.GLFW_KEY_PAGE_UP;
            case "pagedown" -> GLFW.GLFW_KEY_PAGE_DOWN;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** A registry id; without a namespace, minecraft: and then each mod's namespace are tried. */
    static <T> T lookup(net.minecraft.core.Registry<T> registry, String id, String what) {
        // An id with a colon must match exactly; otherwise minecraft comes first and the mods
        // follow in the order the loader lists them, so "stone" resolves to minecraft:stone even
        // if a mod also registers one.
        if (id.contains(":")) {
            return registry.getOptional(ResourceLocation.parse(id)).orElseThrow(() -> new IllegalArgumentException("unknown " + what + " " + id));
        }
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(ModLoader.mods().keySet());
        for (String ns : namespaces) {
            var found = registry.getOptional(ResourceLocation.fromNamespaceAndPath(ns, id));
            if (found.isPresent()) return found.get();
        }
        throw new IllegalArgumentException("unknown " + what + " " + id);
    }

    static Item item(String id) { return lookup(BuiltInRegistries.ITEM, id, "item"); }

    static Block block(String id) { return lookup(BuiltInRegistries.BLOCK, id, "block"); }

    static EntityType<?> entityType(String id) { return lookup(BuiltInRegistries.ENTITY_TYPE, id, "entity"); }

    /** Three coordinates from a[i]; "~" and "~n" are relative to the entity. */
    static BlockPos pos(String[] a, int i, Entity at) {
        // BlockPos.containing floors each coordinate, e.g. -0.5 gives -1.
        Vec3 v = vec(a, i, at);
        return BlockPos.containing(v.x, v.y, v.z);
    }

    static Vec3 vec(String[] a, int i, Entity at) {
        // i is the index of x, so a[i] to a[i+2] must exist.
        if (a.length < i + 3) throw new IllegalArgumentException("expected x y z");
        double[] base = {at.getX(), at.getY(), at.getZ()};
        double[] v = new double[3];
        for (int k = 0; k < 3; k++) {
            String s = a[i + k];
            // "~" is the entity's own coordinate, "~n" adds n to it and a plain number is
            // absolute, e.g. x 10.5 with "~-1" gives 9.5.
            v[k] = s.startsWith("~") ? base[k] + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
        }
        return new Vec3(v[0], v[1], v[2]);
    }
}
