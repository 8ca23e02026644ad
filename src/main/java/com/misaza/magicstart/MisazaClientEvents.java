/*
 * Client-side handlers for ticks, movement input and the rendering of players and their name tags.
 * Each client tick turns queued key presses into empty payloads sent to the server and counts down
 * a shared reversed-controls timer, which the movement handler reads to mirror the local player's
 * input. Both rendering handlers read a disguise out of a player's custom name. The player render
 * handler replaces the model with a block or another entity, and the name-tag handler either
 * relabels the tag or hides it.
 */
package com.misaza.magicstart;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "misaza", value = Dist.CLIENT)
public final class MisazaClientEvents {
    /**
     * Ticks of reversed controls that remain. The client tick lowers it by one until it reaches
     * zero, and at zero reversal depends only on the player tag.
     */
    private static int reversedControlsTicks;

    private MisazaClientEvents() {
    }

    public static void setReversedControlsTicks(int ticks) {
        // Negative input is clamped, so -5 is stored as 0 and switches the timer off.
        reversedControlsTicks = Math.max(0, ticks);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        AffinityPresentation.tick();
        // Draining consumeClick in a loop sends one packet for each press queued since the last
        // tick. Presses made while there is no player or a screen is open are still consumed, so
        // they are dropped rather than saved for later.
        while (MisazaClient.AFFINITY_JOURNAL_KEY.consumeClick()) {
            if (Minecraft.getInstance().player != null && Minecraft.getInstance().screen == null) {
                PacketDistributor.sendToServer(AffinityJournalPayload.INSTANCE, new CustomPacketPayload[0]);
            }
        }
        if (reversedControlsTicks > 0) {
            reversedControlsTicks--;
        }
        // Unlike the journal key, the dash and roulette keys only need a player, so they also send
        // while a screen is open.
        while (MisazaClient.TORPEDO_DASH_KEY.consumeClick()) {
            if (Minecraft.getInstance().player != null) {
                PacketDistributor.sendToServer(TorpedoDashPayload.INSTANCE, new CustomPacketPayload[0]);
            }
        }
        while (MisazaClient.SPELL_ROULETTE_KEY.consumeClick()) {
            if (Minecraft.getInstance().player != null) {
                PacketDistributor.sendToServer(SpellRoulettePayload.INSTANCE, new CustomPacketPayload[0]);
            }
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Only the local player's own input is changed, and only while the timer is positive or
        // the player carries the reversal tag.
        if (player == null || event.getEntity() != player || (reversedControlsTicks <= 0 && !player.getTags().contains("misaza.fluo_reversed_controls"))) {
            return;
        }
        // Negating the analog impulses reverses movement, so a forward impulse of 1.0 becomes -1.0
        // and the player walks backward. The boolean direction flags are swapped as well so both
        // forms of the input agree.
        event.getInput().leftImpulse *= -1.0F;
        event.getInput().forwardImpulse *= -1.0F;
        boolean up = event.getInput().up;
        event.getInput().up = event.getInput().down;
        event.getInput().down = up;
        boolean left = event.getInput().left;
        event.getInput().left = event.getInput().right;
        event.getInput().right = left;
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Disguise disguise = disguiseFrom(event.getEntity());
        if (disguise == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.level instanceof ClientLevel level)) {
            return;
        }
        // A BLOCK disguise draws a single block in place of the player model. The value must be a
        // block registry id; anything else renders the player as usual.
        if (disguise.kind.equals("BLOCK")) {
            Optional<Block> block = Optional.ofNullable(ResourceLocation.tryParse(disguise.value)).flatMap(BuiltInRegistries.BLOCK::getOptional);
            if (block.isEmpty()) {
                return;
            }
            // The push and pop keep this translation from leaking into later rendering. Shifting
            // by -0.5 centres the one-block model horizontally on the player.
            event.getPoseStack().pushPose();
            event.getPoseStack().translate(-0.5D, 0.0D, -0.5D);
            minecraft.getBlockRenderer().renderSingleBlock(block.get().defaultBlockState(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), OverlayTexture.NO_OVERLAY);
            event.getPoseStack().popPose();
            // Cancelling the event stops the normal player model from also being drawn.
            event.setCanceled(true);
            return;
        }
        // A new entity is built on every render event. An unknown id, a bad UUID or a non-living
        // entity falls through, and the player is drawn as usual.
        if (!(disguise.create(level) instanceof LivingEntity living)) {
            return;
        }
        Player source = event.getEntity();
        copyRenderState(source, living);
        event.getPoseStack().pushPose();
        // The offsets are zero because the pose stack passed in is already positioned at the
        // player.
        minecraft.getEntityRenderDispatcher().render(living, 0.0D, 0.0D, 0.0D, source.getYRot(), event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        event.getPoseStack().popPose();
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderName(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        Disguise disguise = disguiseFrom(player);
        if (disguise == null) {
            return;
        }
        // Only a PLAYER disguise shows a tag, and it carries the disguise's display name. Every
        // other kind hides the tag so the real name is not shown.
        if (disguise.kind.equals("PLAYER")) {
            event.setContent(Component.literal(disguise.displayName));
            event.setCanRender(TriState.TRUE);
        } else {
            event.setCanRender(TriState.FALSE);
        }
    }

    private static void copyRenderState(Player source, LivingEntity fake) {
        // The previous-tick rotations are copied along with the current ones, so partial-tick
        // interpolation on the fake entity matches the player's.
        fake.absMoveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        fake.yRotO = source.yRotO;
        fake.xRotO = source.xRotO;
        fake.setYHeadRot(source.getYHeadRot());
        fake.yHeadRotO = source.yHeadRotO;
        fake.setYBodyRot(source.yBodyRot);
        fake.yBodyRotO = source.yBodyRotO;
        // Copying tickCount keeps tick-driven animation in step with the player.
        fake.tickCount = source.tickCount;
        fake.setShiftKeyDown(source.isShiftKeyDown());
        fake.setSprinting(source.isSprinting());
        fake.setSwimming(source.isSwimming());
        fake.setOnGround(source.onGround());
        fake.setDeltaMovement(source.getDeltaMovement());
    }

    // Custom name format: PREFIX|kind|value|displayName
    private static Disguise disguiseFrom(Player player) {
        // Returns null when there is no custom name, when neither prefix matches, or when there
        // are fewer than four fields.
        if (!player.hasCustomName()) {
            return null;
        }
        String raw = player.getCustomName().getString();
        if (!raw.startsWith("TM_IMPOSTOR|") && !raw.startsWith("TM_TRANSFORM|")) {
            return null;
        }
        // The limit of 4 lets the display name contain '|'. For example,
        // "TM_IMPOSTOR|PLAYER|id|A|B" gives the kind "PLAYER", the value "id" and the display name
        // "A|B", and the prefix in parts[0] is dropped.
        String[] parts = raw.split("\\|", 4);
        return parts.length < 4 ? null : new Disguise(parts[1], parts[2], parts[3]);
    }

    private record Disguise(String kind, String value, String displayName) {
        private Entity create(ClientLevel level) {
            if (kind.equals("PLAYER")) {
                try {
                    UUID uuid = UUID.fromString(value);
                    // For a PLAYER disguise the value must parse as a UUID. Otherwise the method
                    // returns null.
                    return new RemotePlayer(level, new GameProfile(uuid, displayName));
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            }
            // An unparsable id, an id that is not registered, or a create call that yields null
            // all produce an empty Optional, so the method returns null.
            Optional<EntityType<?>> type = Optional.ofNullable(ResourceLocation.tryParse(value)).flatMap(BuiltInRegistries.ENTITY_TYPE::getOptional);
            return type.map(entityType -> entityType.create(level)).orElse(null);
        }
    }
}
