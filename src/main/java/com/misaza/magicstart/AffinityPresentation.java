/*
 * Client-side driver for what happens when an affinity payload arrives. receive decodes the bit
 * mask into elements and either starts the banner timeline (age 0) or flags the journal to open.
 * Each tick call opens a pending journal once no screen is showing and advances the timeline,
 * playing sounds at fixed ages, while render draws the banner up to age 140 and then a key hint
 * until the counter goes idle. A missing player or level, or logging out, resets all three fields.
 */
package com.misaza.magicstart;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Shows the awakening banner for received affinities, or opens the journal. */
@EventBusSubscriber(modid = "misaza", value = Dist.CLIENT)
public final class AffinityPresentation {
    /**
     * Elements in ordinal order from the latest payload; each receive replaces them rather than
     * merging.
     */
    private static List<MagicElement> affinities = List.of();
    /**
     * Timeline counter: -1 is idle, 0..139 shows the banner, 140..340 shows only the key hint.
     */
    private static int age = -1;
    /**
     * Pending request to open the journal; tick honours it only when no screen is open and the
     * player is alive.
     */
    private static boolean openJournal;

    private AffinityPresentation() {}

    public static void receive(AffinityPayload payload) {
        // Bit n marks the element with ordinal n; e.g. mask 0b101 yields the elements at ordinals
        // 0 and 2.
        affinities = Arrays.stream(MagicElement.values())
                .filter(e -> (payload.mask() & (1 << e.ordinal())) != 0).toList();
        // An awakening with no elements falls through to opening the journal, which then shows its
        // empty page.
        if (payload.awakening() && !affinities.isEmpty()) {
            age = 0;
            openJournal = false;
        } else {
            openJournal = true;
        }
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) { clear(); return; }
        if (openJournal && mc.screen == null && mc.player.isAlive()) {
            openJournal = false;
            // Opening the journal cancels any banner still running.
            age = -1;
            mc.setScreen(new AffinityJournalScreen(affinities));
        }
        // The counter pauses while a screen is open, the HUD is hidden or the game is paused, so
        // the banner resumes where it stopped.
        if (age < 0 || mc.screen != null || mc.options.hideGui || mc.isPaused()) return;
        if (age == 0) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.65F, 0.65F));
        } else if (age == 24 || age == 34 && affinities.size() > 1) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME,
                    age == 24 ? 1F : 1.3F, 0.8F));
        }
        // Increments after the sound checks, so each sound fires exactly once; past 340 the
        // counter goes idle.
        if (++age > 340) age = -1;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    private static void clear() {
        affinities = List.of();
        age = -1;
        openJournal = false;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (age < 0 || affinities.isEmpty() || mc.screen != null || mc.options.hideGui) return;
        GuiGraphics g = event.getGuiGraphics();
        int center = g.guiWidth() / 2;
        Component hint = Component.translatable("gui.misaza.affinity.hint",
                MisazaClient.AFFINITY_JOURNAL_KEY.getTranslatedKeyMessage());
        // From age 140 on, only a small hint naming the journal key is drawn near the top.
        if (age >= 140) {
            int hintWidth = mc.font.width(hint);
            int y = 14;
            g.fill(center - hintWidth / 2 - 8, y - 5, center + hintWidth / 2 + 8, y + 14, 0xCE14131F);
            g.drawCenteredString(mc.font, hint, center, y, 0xFFE5D3A4);
            return;
        }

        // Fades in over the first 18 ticks and out over the 20 before 140; e.g. age 9 and age 130
        // both give 0.5.
        float opacity = Math.min(1F, Math.min(age / 18F, (140 - age) / 20F));
        if (opacity < 0.02F) return;
        int panelWidth = Math.min(350, g.guiWidth() - 16);
        int left = center - panelWidth / 2;
        int top = 12;
        g.fillGradient(left, top, left + panelWidth, top + 133,
                AffinitySigil.argb(0x14131F, opacity * .94F),
                AffinitySigil.argb(0x242030, opacity * .85F));
        g.fill(left, top, left + panelWidth, top + 1, AffinitySigil.argb(0xBCA574, opacity));
        g.drawCenteredString(mc.font, Component.translatable(age < 24
                        ? "gui.misaza.affinity.stirring"
                        : affinities.size() == 1 ? "gui.misaza.affinity.awakened"
                        : "gui.misaza.affinity.awakened_pair"),
                center, top + 9, AffinitySigil.argb(0xE5D3A4, opacity));

        // At most two sigils: with two they sit at one quarter and three quarters of the panel
        // width, with one at its centre.
        int count = Math.min(2, affinities.size());
        for (int i = 0; i < count; i++) {
            MagicElement element = affinities.get(i);
            int x = left + panelWidth * (2 * i + 1) / (2 * count);
            AffinitySigil.draw(g, element, x, top + 58, age, opacity);
            if (age >= 24) {
                g.drawCenteredString(mc.font, Component.literal(element.schoolName()), x, top + 96,
                        AffinitySigil.argb(AffinitySigil.color(element), opacity));
            }
        }
        if (age >= 24) {
            Component line = count == 1
                    ? Component.translatable("affinity.misaza." + affinities.getFirst().id() + ".motto")
                    : Component.translatable("gui.misaza.affinity.pair_motto");
            // Shrinks the motto to fit panelWidth - 20, and max(1, …) guards empty text; e.g. a
            // 400-pixel line in a 350 panel scales by 330/400 = 0.825.
            float scale = Math.min(1F, (panelWidth - 20F) / Math.max(1, mc.font.width(line)));
            g.pose().pushPose();
            g.pose().translate(center, top + 113, 0);
            g.pose().scale(scale, scale, 1);
            g.drawCenteredString(mc.font, line, 0, 0, AffinitySigil.argb(0xEEE7D7, opacity));
            g.pose().popPose();
        }
    }
}
