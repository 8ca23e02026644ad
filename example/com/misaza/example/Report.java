/*
 * Keeps a snapshot of the player's state, taken at the end of each changes call, and reports what
 * differs on the next call. The report covers new messages, scalar state, inventory counts by name
 * and the open screen, plus the sounds and particles the levels counted since the last call. A
 * different player object, as after a respawn, restarts message counting and skips one round of
 * scalar comparisons. The other methods format read-outs for Game's dispatch, sharing stack and
 * effects as formatters.
 */
package com.misaza.example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The console's read-outs, and what changed for the player since the last line. */
final class Report {
    private final Game game;
    /**
     * The player object of the last snapshot; identity tells a first or respawned player from the
     * same one.
     */
    private Player seen;
    /**
     * How many of seen's messages were already printed.
     */
    private int messagesSeen;
    /**
     * The previous report's health, level, game mode, position and screen, compared on the next
     * call.
     */
    private float health;
    private int level;
    private String mode;
    private String screen;
    private String where;
    /**
     * Starts empty, so the first report lists the whole inventory as gains.
     */
    private Map<String, Integer> items = Map.of();

    Report(Game game) {
        this.game = game;
    }

    /** New messages, then health, level, game mode, position, inventory and screen when they changed, then the sounds and particles made. */
    List<String> changes() {
        List<String> out = new ArrayList<>();
        ServerPlayer p = game.player();
        // logged out: nothing to report; the same player object comes back at login, so its old messages stay seen
        if (p == null) return out;
        // All of a new object's messages count as unseen.
        if (p != seen) messagesSeen = 0;
        List<Player.Message> messages = p.getMessages();
        // Math.min keeps the start index valid if the list shrank below the seen count.
        out.addAll(messages(messages.subList(Math.min(messagesSeen, messages.size()), messages.size())));
        messagesSeen = messages.size();
        String nowWhere = String.format("%.1f %.1f %.1f in %s", p.getX(), p.getY(), p.getZ(), p.level().dimension().location());
        String nowMode = p.gameMode.getGameModeForPlayer().name().toLowerCase();
        Minecraft mc = game.client();
        String nowScreen = mc.screen == null ? null : title(mc);
        Map<String, Integer> nowItems = inventory(p);
        // Compared only for the same object, so the first report and the one after a respawn skip
        // health, level, game mode and position; e.g. "health 20.0 -> 16.0" only appears between
        // reports on one object.
        if (p == seen) {
            if (p.getHealth() != health) out.add("health " + health + " -> " + p.getHealth());
            if (p.experienceLevel != level) out.add("level " + level + " -> " + p.experienceLevel);
            if (!nowMode.equals(mode)) out.add("game mode " + nowMode);
            if (!nowWhere.equals(where)) out.add("position " + nowWhere);
        }
        // The union of old and new names, old order first, catches items that vanished as well as
        // new ones, e.g. 3 Bread before and 1 now prints "inventory -2 Bread".
        Set<String> names = new LinkedHashSet<>(items.keySet());
        names.addAll(nowItems.keySet());
        for (String name : names) {
            int diff = nowItems.getOrDefault(name, 0) - items.getOrDefault(name, 0);
            if (diff != 0) out.add("inventory " + (diff > 0 ? "+" : "") + diff + " " + name);
        }
        // null stands for no screen, and Objects.equals accepts it on either side.
        if (!Objects.equals(nowScreen, screen)) out.add(nowScreen == null ? "screen closed" : "screen opened: " + nowScreen);
        counted(out);
        // The snapshot is stored only after all comparisons, which read the previous values.
        seen = p;
        health = p.getHealth();
        level = p.experienceLevel;
        mode = nowMode;
        where = nowWhere;
        items = nowItems;
        screen = nowScreen;
        return out;
    }

    /** The sounds and particles of every level since the last report, by id and count; the levels' counters start anew. */
    private void counted(List<String> out) {
        // TreeMaps sort the ids, so the lines come out in a stable order.
        Map<String, Integer> sounds = new TreeMap<>();
        Map<String, Integer> particles = new TreeMap<>();
        List<Level> levels = new ArrayList<>();
        game.server().getAllLevels().forEach(levels::add);
        // The client's level counts too; counts of one id from several levels are summed.
        if (game.client().level != null) levels.add(game.client().level);
        for (Level level : levels) {
            level.soundCounts().forEach((sound, n) -> sounds.merge(sound.toString(), n, Integer::sum));
            level.particleCounts().forEach((type, n) -> particles.merge(String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(type)), n, Integer::sum));
            // Cleared after reading so each report counts only what happened since the previous
            // one.
            level.soundCounts().clear();
            level.particleCounts().clear();
        }
        if (!sounds.isEmpty()) out.add("sounds " + counts(sounds));
        if (!particles.isEmpty()) out.add("particles " + counts(particles));
    }

    private static String counts(Map<String, Integer> counts) {
        List<String> out = new ArrayList<>();
        // Each id prints as "id xN", joined by commas.
        counts.forEach((id, n) -> out.add(id + " x" + n));
        return String.join(", ", out);
    }

    private static Map<String, Integer> inventory(Player p) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        // Main slots, off hand and armor all count, merged by display name, so stacks named alike
        // sum into one entry.
        for (List<ItemStack> part : List.of(p.getInventory().items, p.getInventory().offhand, p.getInventory().armor)) {
            for (ItemStack stack : part) if (!stack.isEmpty()) counts.merge(stack.getHoverName().getString(), stack.getCount(), Integer::sum);
        }
        return counts;
    }

    List<String> messages(List<Player.Message> messages) {
        List<String> out = new ArrayList<>();
        for (Player.Message m : messages) {
            List<String> clicks = new ArrayList<>();
            clicks(m.text(), clicks);
            // Action-bar messages are labelled apart from chat, and the click values of the text
            // and all its siblings follow it.
            out.add((m.actionBar() ? "[action bar] " : "[chat] ") + m.text().getString()
                    + (clicks.isEmpty() ? "" : "  (click: " + String.join(", ", clicks) + ")"));
        }
        return out;
    }

    private static void clicks(Component text, List<String> out) {
        // Collected depth-first, a component's own click before its siblings'.
        ClickEvent click = text.getStyle().getClickEvent();
        if (click != null) out.add(click.getValue());
        for (Component sibling : text.getSiblings()) clicks(sibling, out);
    }

    List<String> status(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        out.add(String.format("%s at %.2f %.2f %.2f (yaw %.0f pitch %.0f) in %s", p.getName().getString(), p.getX(), p.getY(), p.getZ(),
                p.getYRot(), p.getXRot(), p.level().dimension().location()));
        out.add("health " + p.getHealth() + "/" + p.getMaxHealth() + ", level " + p.experienceLevel
                + String.format(" (%.0f%%)", p.experienceProgress * 100) + ", game mode " + p.gameMode.getGameModeForPlayer().name().toLowerCase());
        Level level = p.level();
        out.add("day time " + level.getDayTime() + (level.isNight() ? " (night)" : " (day)") + ", weather "
                + (level.isThundering() ? "thunder" : level.isRaining() ? "rain" : "clear"));
        out.add("flight: " + (p.getAbilities().mayfly ? "may fly" : "may not fly") + (p.getAbilities().flying ? ", flying" : ""));
        out.add("tags " + p.getTags());
        out.add("effects " + effects(p));
        List<String> cooldowns = new ArrayList<>();
        Set<Item> held = new LinkedHashSet<>();
        // Distinct items of the main slots and the off hand, in slot order; armor is not checked
        // for cooldowns.
        for (ItemStack stack : p.getInventory().items) if (!stack.isEmpty()) held.add(stack.getItem());
        for (ItemStack stack : p.getInventory().offhand) if (!stack.isEmpty()) held.add(stack.getItem());
        for (Item item : held) {
            // The remaining fraction at tick offset 0, e.g. 0.25 prints as 25%; items without a
            // cooldown are left out.
            float left = p.getCooldowns().getCooldownPercent(item, 0F);
            if (left > 0) cooldowns.add(BuiltInRegistries.ITEM.getKey(item) + String.format(" %.0f%%", left * 100));
        }
        out.add("cooldowns " + cooldowns);
        out.add("main hand: " + stack(p.getMainHandItem()) + ", off hand: " + stack(p.getOffhandItem()));
        for (int i = 0; i < p.getInventory().items.size(); i++) {
            ItemStack stack = p.getInventory().items.get(i);
            if (!stack.isEmpty()) out.add("  slot " + i + ": " + stack(stack));
        }
        out.add("recipes " + p.getKnownRecipes());
        out.add("data " + p.getPersistentData());
        return out;
    }

    static String stack(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        FoodProperties food = stack.get(DataComponents.FOOD);
        // Count, display name and registry id come first, then food nutrition and saturation, and
        // enchanted and glint flags when they apply.
        String text = stack.getCount() + " " + stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")"
                + (food != null ? String.format(" food %d/%.1f", food.nutrition(), food.saturation()) : "")
                + (stack.isEnchanted() ? " enchanted" : "")
                + (Boolean.TRUE.equals(stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE)) ? " glint" : "");
        // Durability is the remaining uses over the maximum, e.g. a maximum of 250 with 10 damage
        // prints 240/250.
        return stack.isDamageableItem() ? text + " durability " + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage() : text;
    }

    private static List<String> effects(LivingEntity entity) {
        List<String> out = new ArrayList<>();
        for (MobEffectInstance e : entity.getActiveEffects()) {
            // The amplifier is zero-based, so adding 1 gives the level shown in game; the duration
            // is in ticks.
            out.add(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()) + " " + (e.getAmplifier() + 1) + " " + e.getDuration() + "t");
        }
        return out;
    }

    List<String> entities(ServerPlayer p, double radius) {
        List<String> out = new ArrayList<>();
        for (Entity e : p.level().getAllEntities()) {
            // The player itself, removed entities and those farther than radius are skipped.
            if (e == p || e.isRemoved() || e.distanceTo(p) > radius) continue;
            StringBuilder line = new StringBuilder(String.format("#%d %s \"%s\" at %.1f %.1f %.1f", e.getId(),
                    BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()), e.getName().getString(), e.getX(), e.getY(), e.getZ()));
            if (e instanceof LivingEntity living) line.append(" health ").append(living.getHealth()).append(" effects ").append(effects(living));
            if (e.isOnFire()) line.append(" on fire");
            if (e instanceof Mob mob && mob.getTarget() != null) line.append(" target #").append(mob.getTarget().getId());
            if (!e.getTags().isEmpty()) line.append(" tags ").append(e.getTags());
            out.add(line.toString());
        }
        // A placeholder line stands in for an empty result.
        return out.isEmpty() ? List.of("(no entities within " + radius + ")") : out;
    }

    /** The blocks in the box that differ from a fresh level of the same dimension, with their state's properties and a chest's items. */
    List<String> blocks(Level level, Level fresh, BlockPos a, BlockPos b) {
        List<String> out = new ArrayList<>();
        // Both corners are included.
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) {
            BlockState state = level.getBlockState(pos);
            // Only positions whose state differs from the fresh level are listed.
            if (!state.equals(fresh.getBlockState(pos))) {
                // the state prints as Block{id}[property=value,...]
                String text = state.toString();
                // Only the bracketed properties are kept after the registry id; a state without
                // properties adds nothing.
                String line = pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + BuiltInRegistries.BLOCK.getKey(state.getBlock())
                        + (text.indexOf('[') >= 0 ? text.substring(text.indexOf('[')) : "");
                // A chest also lists its non-empty slots.
                if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                    List<String> items = new ArrayList<>();
                    for (int i = 0; i < chest.getContainerSize(); i++) if (!chest.getItem(i).isEmpty()) items.add(stack(chest.getItem(i)));
                    line += " holding " + items;
                }
                out.add(line);
            }
        }
        return out.isEmpty() ? List.of("(no changed blocks)") : out;
    }

    List<String> texts(GuiGraphics graphics, String none) {
        // A null graphics means nothing was drawn, which yields the none line.
        List<String> texts = graphics == null ? List.of() : graphics.texts();
        return texts.isEmpty() ? List.of(none) : texts;
    }

    List<String> screen() {
        Minecraft mc = game.client();
        if (mc.screen == null) return List.of("(no screen open)");
        List<String> out = new ArrayList<>();
        out.add("== " + title(mc) + " ==");
        // Only drawn texts and items are listed, in drawing order; other kinds are skipped.
        for (GuiGraphics.Drawn d : mc.renderScreen().drawn) {
            if (d.kind().equals("text")) out.add(d.text());
            if (d.kind().equals("item")) out.add("[item " + d.text() + "]");
        }
        // Buttons print through their own toString, space-separated.
        List<String> buttons = mc.screen.children().stream().filter(w -> w instanceof Button).map(Object::toString).toList();
        if (!buttons.isEmpty()) out.add("buttons: " + String.join(" ", buttons));
        return out;
    }

    /** The screen's title, or its kind when it has none (a book). */
    private static String title(Minecraft mc) {
        String title = mc.screen.getTitle().getString();
        return title.isEmpty() ? mc.screen.getClass().getSimpleName() : title;
    }

    List<String> tooltip(ItemStack stack, Player p) {
        // The NORMAL flag gives the tooltip without advanced details, with an empty context.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    List<String> players(List<Minecraft.PlayerRender> drawn) {
        List<String> out = new ArrayList<>();
        for (Minecraft.PlayerRender r : drawn) {
            // Each drawn player shows whether its model was replaced and by what, and its name
            // tag, or "hidden" when there is none.
            out.add(r.player().getName().getString() + ": " + (r.modelReplaced() ? "model replaced by " + r.drawnInstead() : "player model")
                    + ", name tag " + (r.nameTag() == null ? "hidden" : "\"" + r.nameTag().getString() + "\""));
        }
        return out;
    }
}
