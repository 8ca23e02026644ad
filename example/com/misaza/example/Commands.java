/*
 * Carries out the slash commands the console handles itself, acting directly on the current server
 * player, and hands every other slash line to the registered command tree with that player as the
 * source. Arguments are read by position from the split line. A missing argument therefore throws
 * an index error and a bad number a parse error, and the caller turns both into an error line.
 * Each branch returns the lines to print.
 */
package com.misaza.example;

import java.util.List;
import java.util.Locale;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The game's own commands the console offers, in the game's syntax; any other goes to the registered command tree. */
final class Commands {
    private Commands() {
    }

    /**
     * a holds the split words with a[0] still carrying the slash, while line is the text after the
     * slash, which only the default branch reads.
     */
    static List<String> run(Game game, String[] a, String line) {
        ServerPlayer p = game.player();
        switch (a[0]) {
            case "/give" -> {
                ItemStack stack = new ItemStack(Game.item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                // The stack is described before adding, because adding to the inventory can take
                // items out of the passed stack; whatever did not fit is dropped at the player's
                // feet.
                String given = Report.stack(stack);
                if (!p.getInventory().add(stack)) p.drop(stack, false);
                return List.of("Gave " + given);
            }
            case "/summon" -> {
                Entity entity = Game.entityType(a[1]).create(p.level());
                // Coordinates follow the same "~" rules as the other commands, e.g. "/summon pig ~
                // ~1 ~" places it one block above the player.
                Vec3 at = a.length > 2 ? Game.vec(a, 2, p) : p.position();
                entity.moveTo(at.x, at.y, at.z, 0F, 0F);
                p.level().addFreshEntity(entity);
                return List.of("Summoned " + entity.getName().getString() + " #" + entity.getId());
            }
            case "/setblock" -> {
                p.level().setBlock(Game.pos(a, 1, p), Game.block(a[4]).defaultBlockState(), Block.UPDATE_ALL);
                return List.of("Changed the block");
            }
            case "/fill" -> {
                BlockState state = Game.block(a[7]).defaultBlockState();
                int n = 0;
                // Both corners are included, so 0 0 0 to 1 1 1 visits 8 positions; setBlock
                // returns false where nothing changed, so n counts only real changes.
                for (BlockPos pos : BlockPos.betweenClosed(Game.pos(a, 1, p), Game.pos(a, 4, p))) {
                    // The iterator reuses one mutable position, hence the immutable copy handed to
                    // the level.
                    if (p.level().setBlock(pos.immutable(), state, Block.UPDATE_ALL)) n++;
                }
                return List.of("Filled " + n + " blocks");
            }
            case "/tp" -> {
                Vec3 to = Game.vec(a, 1, p);
                p.teleportTo(to.x, to.y, to.z);
                // Rotation is applied only when both yaw and pitch follow the coordinates; a lone
                // yaw is ignored.
                if (a.length > 5) {
                    p.setYRot(Float.parseFloat(a[4]));
                    p.setXRot(Float.parseFloat(a[5]));
                }
                return List.of(String.format("Teleported to %.1f %.1f %.1f", to.x, to.y, to.z));
            }
            case "/time" -> {
                if (!a[1].equals("set")) throw new IllegalArgumentException("/time set <ticks>");
                // The words map to fixed tick values, e.g. "night" gives 13000, and anything else
                // must be a number of ticks; every level gets the same time.
                long time = switch (a[2]) {
                    case "day" -> 1000;
                    case "noon" -> 6000;
                    case "night" -> 13000;
                    case "midnight" -> 18000;
                    default -> Long.parseLong(a[2]);
                };
                for (ServerLevel level : game.server().getAllLevels()) level.setDayTime(time);
                return List.of("Set the time to " + time);
            }
            case "/weather" -> {
                // Any word but "clear" means rain, and the check below rejects words other than
                // rain and thunder; clear weather gets 6000 clear ticks and no rain time, rain and
                // thunder the reverse.
                boolean rain = !a[1].equals("clear");
                boolean thunder = a[1].equals("thunder");
                if (rain && !thunder && !a[1].equals("rain")) throw new IllegalArgumentException("/weather clear|rain|thunder");
                for (ServerLevel level : game.server().getAllLevels()) level.setWeatherParameters(rain ? 0 : 6000, rain ? 6000 : 0, rain, thunder);
                return List.of("Set the weather to " + a[1]);
            }
            case "/xp" -> {
                // a[1] is not read; the amount is a[2], and "levels" in a[3] picks levels over
                // points, e.g. "/xp add 5 levels".
                int n = Integer.parseInt(a[2]);
                if (a.length > 3 && a[3].equals("levels")) p.giveExperienceLevels(n);
                else p.giveExperiencePoints(n);
                return List.of("Gave " + n + (a.length > 3 && a[3].equals("levels") ? " levels" : " points"));
            }
            case "/gamemode" -> {
                p.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                return List.of("Set own game mode to " + a[1]);
            }
            case "/tag" -> {
                // An unknown first word neither adds nor removes and reports "Nothing changed"
                // instead of failing.
                boolean changed = a[1].equals("add") ? p.addTag(a[2]) : a[1].equals("remove") && p.removeTag(a[2]);
                return List.of(changed ? (a[1].equals("add") ? "Added tag " : "Removed tag ") + a[2] : "Nothing changed");
            }
            case "/damage" -> {
                // /damage <amount> [<damage type>] [by <id>]: a hit of that type, dealt by entity #id when given
                int by = List.of(a).indexOf("by");
                Entity attacker = by > 0 ? game.entity(Integer.parseInt(a[by + 1])) : null;
                // With "/damage 4 by 12", "by" sits at index 2, so the type falls back to generic
                // and entity #12 is the attacker; a type without a namespace parses into
                // minecraft's.
                String type = a.length > 2 && by != 2 ? a[2] : "generic";
                DamageSource source = p.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse(type)), attacker);
                boolean hurt = p.hurt(source, Float.parseFloat(a[1]));
                return List.of(hurt ? "Applied " + a[1] + " damage" : "No damage was taken");
            }
            case "/kill" -> {
                p.kill();
                // Whether the player died is read back after the kill rather than assumed.
                return List.of(p.isDeadOrDying() ? "Killed " + p.getName().getString()
                        : p.getName().getString() + " did not die (health " + p.getHealth() + ")");
            }
            default -> {
                // Level 4 is the highest operator level, so permission checks in the tree pass;
                // its replies are collected on the source and returned as text.
                CommandSourceStack source = new CommandSourceStack(p, p.serverLevel(), game.server(), 4);
                game.commands().execute(line, source);
                return source.getMessages().stream().map(m -> m.getString()).toList();
            }
        }
    }
}
