/*
 * Implements a right-click spell item whose effect is chosen by the MystoSpell constant it is
 * built with. On the server, `use` runs four gates in order: silence, knowledge of the Mysto
 * element, cooldown and tier. It then calls `cast`, which dispatches to one spell routine. A
 * routine applies its game effect (potion effects, teleports, damage, conjured items, placed
 * blocks, or timed states started through MisazaEvents or MagicState) and then draws particles
 * through the shared static shape helpers at the end of the class. Only when a routine reports
 * success are the sigil, the cooldown, scroll consumption and spellbook wear applied, so a failed
 * cast costs nothing.
 */
package com.misaza.magicstart;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MystoSpellItem extends Item {
    /**
     * Selects which branch `cast` runs. It also supplies the display name, the tooltip and tier
     * key (`"spell_" + id`) and the cooldown length.
     */
    private final MystoSpell spell;
    /**
     * When true, a successful cast by a non-creative player consumes the stack through
     * `consumeScroll`. The flag is also passed on to `wearSpellbook`.
     */
    private final boolean consumable;
    /**
     * Text placed before the spell's display name in `getName`. The two-argument constructor sets
     * it to the empty string.
     */
    private final String namePrefix;

    /**
     * Builds a non-consumable item with no name prefix.
     */
    public MystoSpellItem(MystoSpell spell, Properties properties) {
        this(spell, properties, false, "");
    }

    public MystoSpellItem(MystoSpell spell, Properties properties, boolean consumable, String namePrefix) {
        super(properties);
        this.spell = spell;
        this.consumable = consumable;
        this.namePrefix = namePrefix;
    }

    /**
     * The name depends only on the item, never on the stack, so every stack of this item shows the
     * same coloured name.
     */
    @Override
    public Component getName(ItemStack stack) {
        return Component.literal(this.namePrefix + this.spell.displayName())
                .withStyle(MagicElement.MYSTO.color());
    }

    /**
     * Builds the tooltip key the same way the tier check in `use` does, so both refer to the same
     * spell entry.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        SpellUseHelper.appendSpellTooltip(tooltip, "spell_" + this.spell.id(), MagicElement.MYSTO);
    }

    /**
     * The client never casts: it falls through to the final return, and the server's result
     * decides what really happens. Gate order matters. Silence and element knowledge show a
     * message, but the cooldown and tier checks fail without one here. All of them run before
     * `cast`, so a blocked attempt has no effect on the world.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (player instanceof ServerPlayer serverPlayer) {
            if (MagicState.isSilenced(serverPlayer)) {
                serverPlayer.displayClientMessage(
                        Component.literal("Your magic is silenced.").withStyle(ChatFormatting.LIGHT_PURPLE),
                        true
                );
                return InteractionResultHolder.fail(stack);
            }

            if (!MagicState.knows(serverPlayer, MagicElement.MYSTO)) {
                serverPlayer.displayClientMessage(
                        Component.literal("This spell requires Mystomancy.").withStyle(ChatFormatting.LIGHT_PURPLE),
                        true
                );
                return InteractionResultHolder.fail(stack);
            }

            // Creative players (`instabuild`) skip the cooldown check. They also skip scroll
            // consumption further down.
            if (!serverPlayer.getAbilities().instabuild && serverPlayer.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(stack);
            }

            if (!SpellUseHelper.checkTier(serverPlayer, "spell_" + this.spell.id())) {
                return InteractionResultHolder.fail(stack);
            }

            // `cast` runs before the cooldown is set. If a routine returns false (no target,
            // nothing to steal, no room for a chest), the player keeps their scroll and has no
            // cooldown.
            if (!cast((ServerLevel) level, serverPlayer)) {
                return InteractionResultHolder.fail(stack);
            }

            SpellUseHelper.spawnCastingSigil(serverPlayer, MagicElement.MYSTO);
            SpellUseHelper.addSpellCooldown(serverPlayer, this, this.spell.cooldownTicks());

            if (this.consumable && !serverPlayer.getAbilities().instabuild) {
                SpellUseHelper.consumeScroll(stack, serverPlayer);
            }

            SpellUseHelper.wearSpellbook(stack, serverPlayer, hand, this.consumable);

            return InteractionResultHolder.consume(stack);
        }

        // Passing true yields a success result on the client side.
        return InteractionResultHolder.sidedSuccess(stack, true);
    }

    /**
     * A switch expression over the enum with no default must name every MystoSpell constant, so
     * adding a constant will not compile until a case is added here. Only STEAL and TREASURE can
     * report failure; every other branch yields true after its effect runs.
     */
    private boolean cast(ServerLevel level, ServerPlayer player) {
        return switch (this.spell) {
            case BLINK -> {
                blink(level, player);
                yield true;
            }
            case VANISH -> {
                // Fifteen seconds (300 ticks) of invisibility at level I. It is marked ambient and
                // its particles are hidden, so the effect itself gives no visual hint.
                player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 300, 0, true, false));
                arcaneSpiralUp(level, player.position(), 2.5, 2.5);
                arcaneRing(level, player.position().add(0.0, 0.5, 0.0), 1.4, 28);
                mystoBurst(level, player.position(), 60);
                sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
                yield true;
            }
            case ARCANE_SHIELD -> {
                // Amplifier 2 gives Absorption III and amplifier 1 gives Resistance II, both for
                // 300 ticks.
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 300, 2));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 300, 1));
                arcaneRing(level, player.position().add(0.0, 0.4, 0.0), 1.4, 32);
                arcaneRing(level, player.position().add(0.0, 1.0, 0.0), 1.6, 32);
                arcaneRing(level, player.position().add(0.0, 1.6, 0.0), 1.4, 32);
                mystoBurst(level, player.position(), 50);
                sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
                yield true;
            }
            case MAGNETIZATION -> {
                // Only starts a 100-tick magnetization state; the per-tick behaviour is driven by
                // MisazaEvents, not by this class.
                MisazaEvents.startMystoMagnetization(player, 100);
                arcaneInwardSpiral(level, player.position().add(0.0, 0.5, 0.0), 4.0);
                mystoBurst(level, player.position(), 40);
                sound(level, player, SoundEvents.AMETHYST_BLOCK_RESONATE);
                yield true;
            }
            case SUBSTITUTION -> {
                // Arms a substitution lasting 160 ticks. The message tells the player it is
                // prepared, because nothing visible happens until MisazaEvents acts on it.
                MisazaEvents.startMystoSubstitution(player, 160);
                player.displayClientMessage(
                        Component.literal("You prepare a substitution.").withStyle(ChatFormatting.LIGHT_PURPLE),
                        true
                );
                arcaneRing(level, player.position().add(0.0, 0.6, 0.0), 1.2, 24);
                arcaneSpiralUp(level, player.position(), 2.0, 2.0);
                mystoBurst(level, player.position(), 36);
                sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
                yield true;
            }
            case ARCANE_BLAST -> {
                arcaneBlast(level, player);
                yield true;
            }
            case GRAVITY_WELL -> {
                gravityWell(level, player);
                yield true;
            }
            case MANA_STORM -> {
                manaStorm(level, player);
                yield true;
            }
            case PRESTIDIGITATION -> {
                prestidigitation(level, player);
                yield true;
            }
            // These two routines return their own success flag, so a failure here makes `use`
            // return fail with no cooldown.
            case STEAL -> steal(level, player);
            case TREASURE -> treasure(level, player);
            case UNLONELY -> {
                unlonely(level, player);
                yield true;
            }
            case GROW -> {
                grow(level, player);
                yield true;
            }
            case SHRINK -> {
                shrink(level, player);
                yield true;
            }
            case FLIGHT -> {
                flight(level, player);
                yield true;
            }
            case FIELD_OF_MYSTERY -> {
                fieldOfMystery(level, player);
                yield true;
            }
            case MAGICAL_SOURCE -> {
                magicalSource(level, player);
                yield true;
            }
        };
    }

    /**
     * Walks along the look direction one block at a time, up to 12 steps, and stops at the first
     * candidate whose containing block has a full collision shape. The target is the last free
     * candidate. Example: with a solid block 5 steps ahead, step 5 breaks the loop and the player
     * lands 4 blocks away. If step 1 is already blocked, `target` stays at `start` and the player
     * is teleported in place. Because the look vector includes pitch, looking up or down moves the
     * player vertically too.
     */
    private void blink(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.position();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 target = start;

        for (int i = 1; i <= 12; i++) {
            Vec3 candidate = start.add(look.scale(i));
            BlockPos feet = BlockPos.containing(candidate);
            if (level.getBlockState(feet).isCollisionShapeFullBlock(level, feet)) {
                break;
            }
            target = candidate;
        }

        enchantTrail(level, start.add(0.0, 0.4, 0.0), target.add(0.0, 0.4, 0.0));
        player.teleportTo(target.x, target.y, target.z);
        arcaneRing(level, start.add(0.0, 0.4, 0.0), 1.1, 24);
        arcaneRing(level, target.add(0.0, 0.4, 0.0), 1.1, 24);
        mystoBurst(level, start, 32);
        mystoBurst(level, target, 32);
        sound(level, player, SoundEvents.ENDERMAN_TELEPORT);
    }

    /**
     * The centre is the nearest looked-at living entity within 16 blocks. If there is none, it is
     * the point 12 blocks ahead of the eyes. Every living non-caster inside the 4-block cube
     * around the centre takes 7 magic damage and one random effect, and that includes the target
     * itself.
     */
    private void arcaneBlast(ServerLevel level, ServerPlayer player) {
        Vec3 center = findLookTarget(level, player, 16.0)
                .map(Entity::position)
                .orElse(player.getEyePosition().add(player.getLookAngle().normalize().scale(12.0)));

        enchantTrail(level, player.getEyePosition(), center.add(0.0, 0.6, 0.0));

        affectNearby(level, center, 4.0, player, entity -> {
            MisazaEvents.hurtWithSpell(entity, player, 7.0F);
            // With `false`, `randomEffect` draws from its second pool (poison, nausea, slowness,
            // glowing, levitation). It builds new instances on each call, so no two entities share
            // one.
            entity.addEffect(randomEffect(level, false));
        });

        arcaneRing(level, center.add(0.0, 0.5, 0.0), 2.0, 32);
        arcaneRing(level, center.add(0.0, 0.5, 0.0), 3.5, 48);
        mystoBurst(level, center, 70);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_RESONATE);
    }

    /**
     * The well's centre is 5 blocks ahead of the caster's feet along the full look vector. Looking
     * straight down therefore places it below the caster.
     */
    private void gravityWell(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.position().add(player.getLookAngle().normalize().scale(5.0));

        affectNearby(level, center, 7.0, player, entity -> {
            // The horizontal pull has length 1.4 toward the centre, plus a fixed upward push of
            // 0.35. An entity almost exactly at the centre gets a zero pull, because
            // `Vec3.normalize` returns zero for near-zero vectors, so it is only lifted.
            Vec3 pull = center.subtract(entity.position()).normalize().scale(1.4);
            entity.push(pull.x, 0.35, pull.z);
            // Setting `hurtMarked` makes the server send the changed velocity to clients; without
            // it the push may not show on players.
            entity.hurtMarked = true;
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
        });

        arcaneInwardSpiral(level, center, 6.0);
        arcaneRing(level, center.add(0.0, 0.6, 0.0), 6.5, 56);
        mystoBurst(level, center, 80);
        sound(level, player, SoundEvents.RESPAWN_ANCHOR_CHARGE);
    }

    private void manaStorm(ServerLevel level, ServerPlayer player) {
        // The array is rebuilt on every cast, so the instance handed to the caster at the next
        // line is never shared with another cast.
        MobEffectInstance[] positive = {
                new MobEffectInstance(MobEffects.REGENERATION, 240, 1),
                new MobEffectInstance(MobEffects.ABSORPTION, 400, 1),
                new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 240, 0),
                new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 240, 1),
                new MobEffectInstance(MobEffects.DIG_SPEED, 240, 1)
        };
        player.addEffect(positive[level.random.nextInt(positive.length)]);

        arcaneSpiralUp(level, player.position(), 4.0, 3.0);

        for (ServerPlayer other : level.players()) {
            // 36 is 6 blocks squared. Nearby players each roll their own effect from the same
            // array, and each gets a copy: an entity keeps the instance it is given.
            if (other == player || other.distanceToSqr(player) > 36.0) {
                continue;
            }
            other.addEffect(new MobEffectInstance(positive[level.random.nextInt(positive.length)]));
            arcaneSpiralUp(level, other.position(), 4.0, 3.0);
            arcaneRing(level, other.position().add(0.0, 0.4, 0.0), 1.2, 24);
        }

        mystoBurst(level, player.position(), 90);
        sound(level, player, SoundEvents.BEACON_AMBIENT);
    }

    /**
     * Shared templates for conjured items. They are always copied before being given away, because
     * the inventory adjusts the count of the stack it receives, which would otherwise alter the
     * template for later casts.
     */
    private static final ItemStack[] PRESTIDIGITATION_USEFUL = {
            new ItemStack(Items.DIAMOND),
            new ItemStack(Items.IRON_INGOT, 3),
            new ItemStack(Items.GOLD_INGOT, 3),
            new ItemStack(Items.APPLE, 3),
            new ItemStack(Items.BREAD, 4),
            new ItemStack(Items.TORCH, 16),
            new ItemStack(Items.ENDER_PEARL),
            new ItemStack(Items.ARROW, 12),
            new ItemStack(Items.GOLDEN_APPLE),
            new ItemStack(Items.IRON_PICKAXE),
            new ItemStack(Items.DIAMOND_SWORD)
    };

    /**
     * 40% of casts conjure a random item from the whole item registry; the other 60% get a copy of
     * one of the eleven useful templates.
     */
    private void prestidigitation(ServerLevel level, ServerPlayer player) {
        ItemStack conjured = level.random.nextFloat() < 0.4F
                ? rollAnyRegistryItem(level)
                : PRESTIDIGITATION_USEFUL[level.random.nextInt(PRESTIDIGITATION_USEFUL.length)].copy();
        giveOrDrop(player, conjured);

        Vec3 hand = player.position().add(player.getLookAngle().scale(0.6)).add(0.0, 1.0, 0.0);
        arcaneRing(level, hand, 0.6, 18);
        mystoBurst(level, hand, 28);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    /**
     * Up to 8 draws are made to skip AIR. An empty registry falls back to a stick, as does running
     * out of attempts. The amount is 1 for unstackable items, otherwise `1 + nextInt(min(max,
     * 8))`. Example: an item stacking to 64 gives 1 to 8, and one stacking to 4 gives 1 to 4.
     */
    private static ItemStack rollAnyRegistryItem(ServerLevel level) {
        for (int attempts = 0; attempts < 8; attempts++) {
            Item rolled = BuiltInRegistries.ITEM.getRandom(level.random)
                    .map(Holder.Reference::value)
                    .orElse(Items.STICK);

            if (rolled != Items.AIR) {
                int max = rolled.getDefaultMaxStackSize();
                int amount = max <= 1 ? 1 : 1 + level.random.nextInt(Math.min(max, 8));
                return new ItemStack(rolled, amount);
            }
        }
        return new ItemStack(Items.STICK);
    }

    /**
     * Targets the nearest looked-at living entity within 12 blocks. A player victim loses one item
     * from their first non-empty inventory slot in index order. Any other creature yields a stack
     * rolled from its own loot table. Either way, finding nothing returns false, so the cast is
     * not charged.
     */
    private boolean steal(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> target = findLookTarget(level, player, 12.0);
        if (target.isEmpty()) {
            return noTarget(player);
        }

        LivingEntity entity = target.get();

        if (entity instanceof ServerPlayer victim) {
            for (int i = 0; i < victim.getInventory().getContainerSize(); i++) {
                ItemStack stolen = victim.getInventory().getItem(i);
                if (stolen.isEmpty()) {
                    continue;
                }

                // `split(1)` takes one item out of the victim's stack in place, so the slot
                // shrinks or empties without a separate `setItem` call.
                ItemStack one = stolen.split(1);
                giveOrDrop(player, one);
                victim.getInventory().setChanged();
                mystoBurst(level, entity.position(), 24);
                return true;
            }

            player.displayClientMessage(
                    Component.literal("There is nothing to steal.").withStyle(ChatFormatting.GRAY),
                    true
            );
            return false;
        }

        ItemStack pilfered = rollMobLoot(level, entity, player);
        if (pilfered.isEmpty()) {
            player.displayClientMessage(
                    Component.literal("This creature has nothing to give.").withStyle(ChatFormatting.GRAY),
                    true
            );
            return false;
        }

        giveOrDrop(player, pilfered);
        enchantTrail(level, entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0),
                player.position().add(0.0, 0.6, 0.0));
        arcaneRing(level, entity.position().add(0.0, 0.4, 0.0), 1.0, 20);
        mystoBurst(level, entity.position(), 36);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
        return true;
    }

    /**
     * Rolls the entity's loot table as if the caster had killed it with magic damage, but takes
     * only one drop. A missing key, the empty table or an empty roll all return `ItemStack.EMPTY`,
     * which `steal` treats as nothing to give.
     */
    private static ItemStack rollMobLoot(ServerLevel level, LivingEntity entity, ServerPlayer caster) {
        ResourceKey<LootTable> key = entity.getLootTable();
        if (key == null) {
            return ItemStack.EMPTY;
        }

        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        if (table == LootTable.EMPTY) {
            return ItemStack.EMPTY;
        }

        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, entity)
                .withParameter(LootContextParams.ORIGIN, entity.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().magic())
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, caster)
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, caster)
                .create(LootContextParamSets.ENTITY);

        ObjectArrayList<ItemStack> drops = table.getRandomItems(params);
        if (drops.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // One of the rolled stacks is chosen uniformly and copied, then its count is cut to a
        // random value from 1 to its rolled count. Example: a roll of 3 bones gives `1 +
        // nextInt(3)`, that is 1 to 3.
        ItemStack pick = drops.get(level.random.nextInt(drops.size())).copy();
        if (pick.getCount() > 1) {
            pick.setCount(1 + level.random.nextInt(pick.getCount()));
        }
        return pick;
    }

    /**
     * The high tier pool for `treasure`. Several entries stack to 1, so the clamp in `treasure`
     * cuts them to a single item.
     */
    private static final Item[] TREASURE_GOOD = {
            Items.DIAMOND, Items.EMERALD, Items.GOLDEN_APPLE, Items.ENDER_PEARL,
            Items.ENCHANTED_BOOK, Items.NETHERITE_SCRAP, Items.EXPERIENCE_BOTTLE,
            Items.AMETHYST_SHARD, Items.NETHER_STAR, Items.TOTEM_OF_UNDYING
    };

    private static final Item[] TREASURE_NORMAL = {
            Items.BREAD, Items.IRON_INGOT, Items.GOLD_INGOT, Items.REDSTONE,
            Items.COAL, Items.ARROW, Items.LEATHER, Items.WHEAT,
            Items.LAPIS_LAZULI, Items.COPPER_INGOT, Items.QUARTZ
    };

    private static final Item[] TREASURE_USELESS = {
            Items.DIRT, Items.GRAVEL, Items.ROTTEN_FLESH, Items.PAPER,
            Items.STRING, Items.SAND, Items.STICK, Items.COBBLESTONE,
            Items.POISONOUS_POTATO, Items.PUFFERFISH
    };

    /**
     * Places a chest near the player and fills it from one of three tiers, each picked with chance
     * 1/3. The tier fixes the item pool, the count range of each stack and how many stacks are
     * made. Without a replaceable spot it returns false, so the cast is not charged.
     */
    private boolean treasure(ServerLevel level, ServerPlayer player) {
        BlockPos chestPos = findChestSpot(level, player);
        if (chestPos == null) {
            player.displayClientMessage(
                    Component.literal("There is no room here for a treasure chest.").withStyle(ChatFormatting.GRAY),
                    true
            );
            return false;
        }

        int tierRoll = level.random.nextInt(3);
        Item[] pool;
        String label;
        ChatFormatting color;
        int countMin;
        int countMax;
        int stacksToPlace;

        if (tierRoll == 0) {
            pool = TREASURE_GOOD;
            label = "extraordinary";
            color = ChatFormatting.GOLD;
            countMin = 1;
            countMax = 3;
            // The high tier places 4 to 6 stacks, the middle tier 5 to 8 and the low tier 7 to 11.
            stacksToPlace = 4 + level.random.nextInt(3);
        } else if (tierRoll == 1) {
            pool = TREASURE_NORMAL;
            label = "ordinary";
            color = ChatFormatting.WHITE;
            countMin = 2;
            countMax = 6;
            stacksToPlace = 5 + level.random.nextInt(4);
        } else {
            pool = TREASURE_USELESS;
            label = "worthless";
            color = ChatFormatting.DARK_GRAY;
            countMin = 4;
            countMax = 12;
            stacksToPlace = 7 + level.random.nextInt(5);
        }

        List<ItemStack> loot = new ArrayList<>(stacksToPlace);
        for (int i = 0; i < stacksToPlace; i++) {
            Item item = pool[level.random.nextInt(pool.length)];
            // The count is `countMin + nextInt(countMax - countMin + 1)`, then clamped to 1
            // through the item's max stack size. Example: in the high tier a totem rolls 1 to 3
            // but stacks to 1, so it always ends at 1.
            int amount = countMin + level.random.nextInt(Math.max(1, countMax - countMin + 1));
            amount = Math.max(1, Math.min(amount, item.getDefaultMaxStackSize()));
            loot.add(new ItemStack(item, amount));
        }

        // The chest faces opposite to the player's facing, that is back toward the player.
        Direction facing = player.getDirection().getOpposite();
        BlockState chestState = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing);
        // Any block entity at the spot is discarded before the chest is set, so the lookup below
        // finds the entity made for the chest.
        level.removeBlockEntity(chestPos);
        level.setBlock(chestPos, chestState, Block.UPDATE_ALL);

        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            // Scatter the loot over random slots of the chest
            int slotCount = chest.getContainerSize();
            List<Integer> slots = new ArrayList<>(slotCount);
            for (int slot = 0; slot < slotCount; slot++) {
                slots.add(slot);
            }
            // The shuffle is seeded from the level's random source, so the slot layout follows the
            // same random stream as the rest of the roll.
            Collections.shuffle(slots, new Random(level.random.nextLong()));

            int placed = 0;
            for (ItemStack stack : loot) {
                // At most 11 stacks are made, so this limit only matters if the container has
                // fewer slots than that.
                if (placed >= slots.size()) {
                    break;
                }
                chest.setItem(slots.get(placed), stack);
                placed++;
            }
            chest.setChanged();
            // Marks the chunk as modified so the chest and its contents are written on the next
            // save.
            level.getChunkAt(chestPos).setUnsaved(true);

            player.displayClientMessage(
                    Component.literal("A " + label + " treasure manifests.").withStyle(color),
                    true
            );

            Vec3 chestCenter = Vec3.atCenterOf(chestPos);
            arcaneRing(level, chestCenter.add(0.0, 0.6, 0.0), 1.5, 32);
            arcaneSpiralUp(level, chestCenter, 2.5, 2.0);
            enchantTrail(level, player.getEyePosition(), chestCenter.add(0.0, 0.4, 0.0));
            mystoBurst(level, chestCenter, 70);
            sound(level, player, SoundEvents.CHEST_OPEN);
            return true;
        }

        // Fallback when no chest block entity is found after placement: the loot is dropped at the
        // block's centre, and the cast still counts as a success.
        for (ItemStack stack : loot) {
            Containers.dropItemStack(
                    level, chestPos.getX() + 0.5, chestPos.getY() + 0.5, chestPos.getZ() + 0.5, stack
            );
        }
        return true;
    }

    /**
     * Tries four fixed spots first, in this order: the block in front of the player, the block
     * above that, the block above the player's feet, and the block two above. It then scans the
     * 5×3×5 box from the feet level upward and returns the first replaceable block. Results are
     * made immutable because `betweenClosed` reuses one mutable position. It returns null when
     * every position is occupied.
     */
    private static BlockPos findChestSpot(ServerLevel level, ServerPlayer player) {
        BlockPos base = player.blockPosition();
        BlockPos[] preferred = {
                base.relative(player.getDirection()),
                base.relative(player.getDirection()).above(),
                base.above(),
                base.above(2)
        };

        for (BlockPos candidate : preferred) {
            if (level.getBlockState(candidate).canBeReplaced()) {
                return candidate.immutable();
            }
        }

        for (BlockPos candidate : BlockPos.betweenClosed(base.offset(-2, 0, -2), base.offset(2, 2, 2))) {
            if (level.getBlockState(candidate).canBeReplaced()) {
                return candidate.immutable();
            }
        }

        return null;
    }

    /**
     * Teleports the caster to the nearest other player in this level within 64 blocks. If there is
     * none, it goes to the level's shared spawn, centred on the block horizontally. `from` is
     * captured first so the effects can mark both ends of the jump.
     */
    private void unlonely(ServerLevel level, ServerPlayer player) {
        Vec3 from = player.position();

        ServerPlayer nearest = level.players().stream()
                .filter(other -> other != player)
                .filter(other -> other.distanceToSqr(player) <= 64.0 * 64.0)
                .min(Comparator.comparingDouble(other -> other.distanceToSqr(player)))
                .orElse(null);

        if (nearest != null) {
            player.teleportTo(nearest.getX(), nearest.getY(), nearest.getZ());
        } else {
            BlockPos spawn = level.getSharedSpawnPos();
            player.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        }

        Vec3 to = player.position();
        arcaneRing(level, from.add(0.0, 0.4, 0.0), 1.2, 24);
        arcaneRing(level, to.add(0.0, 0.4, 0.0), 1.2, 24);
        mystoBurst(level, from, 30);
        mystoBurst(level, to, 50);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private void grow(ServerLevel level, ServerPlayer player) {
        MisazaEvents.startMystoSize(player, 240, 1.8);
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 240, 2));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 240, 0));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 240, 0));

        arcaneSpiralUp(level, player.position(), 3.5, 2.5);
        arcaneRing(level, player.position().add(0.0, 0.4, 0.0), 1.6, 28);
        mystoBurst(level, player.position(), 60);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_RESONATE);
    }

    /**
     * Scale 0.5 for 240 ticks, paired with Speed III, Jump Boost II and Weakness I.
     */
    private void shrink(ServerLevel level, ServerPlayer player) {
        MisazaEvents.startMystoSize(player, 240, 0.5);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 240, 2));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, 240, 1));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 240, 0));

        arcaneInwardSpiral(level, player.position().add(0.0, 0.6, 0.0), 2.5);
        mystoBurst(level, player.position(), 60);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private void flight(ServerLevel level, ServerPlayer player) {
        // 600 ticks is 30 seconds; the flight state itself is handled by MisazaEvents.
        int durationTicks = 600;
        MisazaEvents.startMystoFlight(player, durationTicks);

        arcaneSpiralUp(level, player.position(), 4.5, 3.0);
        arcaneRing(level, player.position().add(0.0, 0.4, 0.0), 1.6, 32);
        mystoBurst(level, player.position(), 60);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
        player.displayClientMessage(
                Component.literal("You take to the sky — your flight cannot be stopped.")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                true
        );
    }

    /**
     * Lays a temporary disc of random decorative blocks under the player and rings it with eight
     * short pillars. Every block is placed through `placeRestoringBlock` with the same 360-tick
     * (18 s) duration.
     */
    private void fieldOfMystery(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = 7;
        int durationTicks = 20 * 18;

        Block[] floor = {
                Blocks.GOLD_BLOCK, Blocks.EMERALD_BLOCK, Blocks.AMETHYST_BLOCK,
                Blocks.PURPUR_BLOCK, Blocks.BLUE_GLAZED_TERRACOTTA, Blocks.MAGENTA_GLAZED_TERRACOTTA,
                Blocks.SEA_LANTERN, Blocks.LAPIS_BLOCK, Blocks.PURPUR_PILLAR, Blocks.CHISELED_QUARTZ_BLOCK
        };

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                // The disc keeps offsets with `dx² + dz² <= 49`. Example: (7, 0) is kept, but (5,
                // 5) gives 50 and is skipped.
                if (distSq > radius * radius) {
                    continue;
                }
                BlockPos pos = center.offset(dx, -1, dz);
                Block chosen = floor[level.random.nextInt(floor.length)];
                BlockState replacement = chosen.defaultBlockState();
                MisazaEvents.placeRestoringBlock(level, pos, replacement, durationTicks);
            }
        }

        // Eight pillars sit at 45° steps on the radius, rounded to whole blocks. At 45°, cos·7 ≈
        // 4.95 rounds to 5, so diagonal pillars stand at (5, 5), just outside the floor disc. Each
        // pillar is two purpur blocks topped with a sea lantern, starting at the player's feet
        // level.
        for (int i = 0; i < 8; i++) {
            double angle = 2.0 * Math.PI * i / 8.0;
            int px = (int) Math.round(Math.cos(angle) * radius);
            int pz = (int) Math.round(Math.sin(angle) * radius);
            for (int h = 0; h < 3; h++) {
                BlockState pillar = (h == 2 ? Blocks.SEA_LANTERN : Blocks.PURPUR_PILLAR).defaultBlockState();
                MisazaEvents.placeRestoringBlock(level, center.offset(px, h, pz), pillar, durationTicks);
            }
        }

        Vec3 ringCenter = Vec3.atBottomCenterOf(center).add(0.0, 0.5, 0.0);
        arcaneRing(level, ringCenter, radius - 0.5, 64);
        arcaneRing(level, ringCenter.add(0.0, 1.5, 0.0), radius - 1.5, 48);
        arcaneSpiralUp(level, player.position(), 5.0, 4.0);
        mystoBurst(level, player.position(), 100);
        sound(level, player, SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    private void magicalSource(ServerLevel level, ServerPlayer player) {
        // 600 ticks is the 30 seconds promised in the chat message. Glowing and Regeneration last
        // the same time and are shown without particles.
        int durationTicks = 600;
        MagicState.grantMagicalSource(player, durationTicks);
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, durationTicks, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, durationTicks, 0, true, false));

        // `false` sends this line to chat, where it stays readable; the warning below uses `true`
        // and goes to the action bar.
        player.displayClientMessage(
                Component.literal("You tap the magical source — every element bends to your will for 30 seconds.")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                false
        );
        player.displayClientMessage(
                Component.literal("When it fades, you will be silenced for 20 seconds.")
                        .withStyle(ChatFormatting.GRAY),
                true
        );

        arcaneSpiralUp(level, player.position(), 6.0, 4.0);
        arcaneRing(level, player.position().add(0.0, 0.4, 0.0), 1.5, 32);
        arcaneRing(level, player.position().add(0.0, 1.2, 0.0), 1.8, 32);
        arcaneRing(level, player.position().add(0.0, 2.0, 0.0), 1.4, 32);
        mystoBurst(level, player.position(), 100);
        sound(level, player, SoundEvents.BEACON_ACTIVATE);
    }

    /**
     * The entity search box is the player's box stretched `range` blocks along the look and grown
     * by 2, which is only a coarse filter. Each candidate is then measured from the eyes to its
     * box centre. It must be between 0.1 and `range` away, and the cosine of its angle to the look
     * direction must exceed 0.90 (a cone of about 26°). Among those, the one nearest the player's
     * position wins.
     */
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox()
                .expandTowards(look.scale(range))
                .inflate(2.0);

        return level.getEntitiesOfClass(
                        LivingEntity.class,
                        search,
                        entity -> entity != player && entity.isAlive() && !entity.isSpectator()
                ).stream()
                .filter(entity -> {
                    Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = toEntity.length();
                    return distance <= range
                            && distance >= 0.1
                            && toEntity.normalize().dot(look) > 0.90;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * The area is a cube of half-side `radius`, not a sphere, so corner entities up to about 1.73
     * × radius away are affected. With radius 4 that reaches about 6.9 blocks. Only living
     * entities are included, and only the caster is skipped, so other players are hit as well.
     */
    private static void affectNearby(ServerLevel level, Vec3 center, double radius, Player caster, Consumer<LivingEntity> action) {
        AABB area = new AABB(
                center.x - radius, center.y - radius, center.z - radius,
                center.x + radius, center.y + radius, center.z + radius
        );
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity == caster) {
                continue;
            }
            action.accept(entity);
        }
    }

    /**
     * Both pools are rebuilt on every call, so each returned instance belongs to one entity alone.
     * `positive` only selects which pool is drawn from.
     */
    private static MobEffectInstance randomEffect(ServerLevel level, boolean positive) {
        MobEffectInstance[] positivePool = {
                new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1),
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 1),
                new MobEffectInstance(MobEffects.REGENERATION, 160, 0),
                new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0),
                new MobEffectInstance(MobEffects.LUCK, 400, 1)
        };
        MobEffectInstance[] anyPool = {
                new MobEffectInstance(MobEffects.POISON, 120, 0),
                new MobEffectInstance(MobEffects.CONFUSION, 120, 0),
                new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 1),
                new MobEffectInstance(MobEffects.GLOWING, 160, 0),
                new MobEffectInstance(MobEffects.LEVITATION, 40, 0)
        };
        MobEffectInstance[] pool = positive ? positivePool : anyPool;
        return pool[level.random.nextInt(pool.length)];
    }

    /**
     * `Inventory.add` puts as much as fits and leaves the remainder in `stack`. When it reports
     * failure, that remainder is dropped at the player.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    /**
     * Returns false so callers can return it directly as a failed cast.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.displayClientMessage(
                Component.literal("No target found.").withStyle(ChatFormatting.GRAY),
                true
        );
        return false;
    }

    /**
     * Draws stacked particle orbits plus four scattered clouds, all scaled by `count`. The number
     * of orbits is `max(2, count / 18)`. Example: count 60 gives 3 orbits with radii 0.6, 1.15 and
     * 1.7 and 12, 16 and 20 points. Each orbit is raised 0.35 and turned 0.6 rad from the last.
     * With the same count, the clouds hold 30 enchant, 60 portal, 10 glow and 15 reverse-portal
     * particles; small counts are lifted to the minimums shown.
     */
    private static void mystoBurst(ServerLevel level, Vec3 center, int count) {
        int orbits = Math.max(2, count / 18);
        for (int orbit = 0; orbit < orbits; orbit++) {
            double radius = 0.6 + orbit * 0.55;
            int points = 12 + orbit * 4;
            for (int i = 0; i < points; i++) {
                double angle = 2.0 * Math.PI * i / points + orbit * 0.6;
                double x = center.x + Math.cos(angle) * radius;
                double z = center.z + Math.sin(angle) * radius;
                double y = center.y + 0.2 + orbit * 0.35;
                level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.02, 0.01, 0.02, 0.0);
                if ((i + orbit) % 3 == 0) {
                    level.sendParticles(ParticleTypes.WITCH, x, y + 0.15, z, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }

        level.sendParticles(ParticleTypes.ENCHANT, center.x, center.y + 0.4, center.z,
                Math.max(20, count / 2), 0.5, 1.4, 0.5, 0.12);
        level.sendParticles(ParticleTypes.PORTAL, center.x, center.y + 0.6, center.z,
                count, 0.5, 0.5, 0.5, 0.04);
        level.sendParticles(ParticleTypes.GLOW, center.x, center.y + 1.2, center.z,
                Math.max(4, count / 6), 0.7, 0.5, 0.7, 0.005);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y + 1.0, center.z,
                Math.max(6, count / 4), 0.45, 0.45, 0.45, 0.05);
    }

    /**
     * Evenly spaced points on a horizontal circle at `center.y`, with an extra witch particle on
     * every third point.
     */
    private static void arcaneRing(ServerLevel level, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = 2.0 * Math.PI * i / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.END_ROD, x, center.y, z, 1, 0.01, 0.01, 0.01, 0.0);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.WITCH, x, center.y + 0.1, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Draws a rising helix of `max(20, height × 8)` points. Example: height 2.5 gives 20 points
     * and height 6 gives 48. The radius shrinks from 1.2 toward 0.6 as it climbs through `turns`
     * full rotations. Because t stays below 1, the last point sits just under `origin.y + height`.
     */
    private static void arcaneSpiralUp(ServerLevel level, Vec3 origin, double height, double turns) {
        int steps = Math.max(20, (int) (height * 8.0));
        for (int i = 0; i < steps; i++) {
            double t = (double) i / (double) steps;
            double angle = turns * Math.PI * 2.0 * t;
            double r = 0.6 + 0.6 * (1.0 - t);
            double x = origin.x + Math.cos(angle) * r;
            double z = origin.z + Math.sin(angle) * r;
            double y = origin.y + height * t;
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            if (i % 4 == 0) {
                level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 2, 0.05, 0.05, 0.05, 0.04);
            }
            if (i % 5 == 0) {
                level.sendParticles(ParticleTypes.WITCH, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Draws a straight line of `max(8, length × 4)` steps, and the loop is inclusive so both ends
     * get a particle. Example: a 12-block trail gives 48 steps and 49 points. A zero-length trail
     * still emits 9 points stacked at `start`. Every particle is lifted 0.5 above the line.
     */
    private static void enchantTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        int steps = Math.max(8, (int) (delta.length() * 4.0));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / (double) steps;
            Vec3 pos = start.add(delta.scale(t));
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 0.5, pos.z, 1, 0.02, 0.02, 0.02, 0.0);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.WITCH, pos.x, pos.y + 0.5, pos.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
            if (i % 5 == 0) {
                level.sendParticles(ParticleTypes.ENCHANT, pos.x, pos.y + 0.5, pos.z, 2, 0.04, 0.04, 0.04, 0.02);
            }
        }
    }

    /**
     * Draws 64 points over three turns. The radius falls linearly from `startRadius` to
     * `startRadius / 64` at the last point, and the height arcs up to 0.4 above the base at
     * mid-spiral.
     */
    private static void arcaneInwardSpiral(ServerLevel level, Vec3 center, double startRadius) {
        int turns = 3;
        int steps = 64;
        for (int i = 0; i < steps; i++) {
            double t = (double) i / (double) steps;
            double angle = turns * Math.PI * 2.0 * t;
            double r = startRadius * (1.0 - t);
            double x = center.x + Math.cos(angle) * r;
            double z = center.z + Math.sin(angle) * r;
            double y = center.y + 0.6 + Math.sin(t * Math.PI) * 0.4;
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            if (i % 4 == 0) {
                level.sendParticles(ParticleTypes.PORTAL, x, y, z, 2, 0.05, 0.05, 0.05, 0.04);
            }
        }
    }

    /**
     * A null player argument makes the sound go to every nearby player, the caster included.
     * Passing the caster instead would leave them out.
     */
    private static void sound(ServerLevel level, Player player, SoundEvent sound) {
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.8F, 1.0F);
    }
}
