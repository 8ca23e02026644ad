/*
 * Holds the Hematurgist guide as a fixed list of 26 text pages and shows it in the vanilla book
 * reading screen on the client. The static initializer fills the shared PAGES list once, when the
 * class is first used. Pages go in reading order: introduction, how sigils are made, concealment,
 * a warning, one page per sigil, then a closing page of inversions. openGuide is the only entry
 * point, and each call wraps that same list in a new BookViewScreen.
 */
package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;

/** Client-only guide for the Hematurgist school. */
public final class HematurgistGuideClient {
    /**
     * Page order in this list is reading order, so a new page goes in at the position where it
     * should appear. The text uses Minecraft's legacy § formatting codes: §4 is dark red, §8 dark
     * gray, §l bold, and §r resets to the default so a heading's style does not carry into the
     * body. The list is filled once and after that only read by openGuide.
     */
    private static final List<Component> PAGES = new ArrayList<>();

    static {
        // Introduction
        PAGES.add(Component.literal("§l§4<Hematurgy>§r\n\nThis book aims to teach you all there is to know about Hematurgy.\n\nAs an ancient art, it utilizes reagents and the caster's own blood to manifest magical power."));
        // Each add call is exactly one book page, and the \n\n breaks are blank lines within that
        // page rather than page breaks, so moving text onto a new page means moving it into a
        // separate add call.
        PAGES.add(Component.literal("§4Hematurgy falls alongside Potions and Enchantments.\n\nIt uses blood to create traps that, when stepped upon, trigger the magical effects inscribed within."));
        PAGES.add(Component.literal("§4Hematurgy was created through cooperation between ancient Wizards and Humans.\n\nWizards enchanted iron blades to empower blood into conduits, and Human Alchemists developed recipes."));
        PAGES.add(Component.literal("§4These blood conduits were named Blood Sigils.\n\nRemarkably, this conduit could perform miraculous feats when given the right material component."));
        
        // Operations
        PAGES.add(Component.literal("§4Blood Sigils are formed by small incisions made with an Enchanted Dagger.\n\nThe blade enchants the blood, causing it to pool at the caster's feet into a dormant ritual circle."));
        PAGES.add(Component.literal("§4Further interaction with reagents infuses these strange designs into runic traps.\n\nWhat these glyphs mean, only the Wizards truly know."));

        // Concealment
        PAGES.add(Component.literal("§4§l<Concealment>§r\n\nSigils can be concealed from sight using an Ink Sac.\n\nIt hides the sigil completely from enemy vision! A Glow Ink Sac reveals it once more."));

        // Warnings
        PAGES.add(Component.literal("§4§l<Sigilic Warnings>§r\n\nBecause Hematurgy demands personal blood sacrifice, many cast it aside as perilous.\n\nBe mindful: overuse of your life force will quickly spell your doom."));

        // Individual Sigils
        PAGES.add(Component.literal("§l§4Sigil of Burning§r\n\n§8Effect:§r Deals fire damage and ignites victim.\n§8Reagent:§r Coal / Charcoal\n§8Base:§r Blood Sigil"));
        // Every sigil page has the same layout: a bold dark red name, then Effect, Reagent and
        // Base labels in dark gray, with §r returning each value to the default color. The
        // effects, durations and reagents are display text only, and nothing in this class links
        // them to how a sigil behaves, so a gameplay change has to be copied into these strings by
        // hand.
        PAGES.add(Component.literal("§l§4Sigil of Freezing§r\n\n§8Effect:§r Encapsulates victim in solid ice.\n§8Reagent:§r Snowball\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Poison§r\n\n§8Effect:§r Poisons victim for 25s.\n§8Reagent:§r Spider Eye\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Decay§r\n\n§8Effect:§r Withers victim for 25s.\n§8Reagent:§r Wither Rose\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Levitation§r\n\n§8Effect:§r Levitates victim for 10s.\n§8Reagent:§r Feather\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of the Rod§r\n\n§8Effect:§r Strikes victim with lightning.\n§8Reagent:§r Copper Ingot\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Combustion§r\n\n§8Effect:§r Triggers a powerful explosion.\n§8Reagent:§r Gunpowder\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Harming§r\n\n§8Effect:§r Deals armor-piercing magic damage.\n§8Reagent:§r Bone\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Slime§r\n\n§8Effect:§r Secretes sticky goo, heavily slowing.\n§8Reagent:§r Slimeball\n§8Base:§r Blood Sigil"));
        
        PAGES.add(Component.literal("§l§4Sigil of Fatigue§r\n\n§8Effect:§r Weakness & Mining Fatigue for 30s.\n§8Reagent:§r Fermented Spider Eye\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Deliria§r\n\n§8Effect:§r Causes Blindness and Nausea.\n§8Reagent:§r Pufferfish\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of the Sea§r\n\n§8Effect:§r Grants Conduit Power for 30s.\n§8Reagent:§r Heart of the Sea\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Enclosure§r\n\n§8Effect:§r Traps victim in a block cage.\n§8Reagent:§r Cobblestone / Obsidian\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Biting§r\n\n§8Effect:§r Evoker Fangs snap onto victim.\n§8Reagent:§r Emerald\n§8Base:§r Blood Sigil"));
        
        PAGES.add(Component.literal("§l§4Sigil of Dousing§r\n\n§8Effect:§r Splashes water, extinguishing fire.\n§8Reagent:§r Water Bucket\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Dislocation§r\n\n§8Effect:§r Warps victim randomly far away.\n§8Reagent:§r Ender Pearl\n§8Base:§r Blood Sigil"));
        PAGES.add(Component.literal("§l§4Sigil of Warding§r\n\n§8Effect:§r Grants high Resistance and Absorption.\n§8Reagent:§r Iron Ingot\n§8Base:§r Blood Sigil"));

        // Inverted Sigils
        PAGES.add(Component.literal("§l§4Alchemical Inversions§r\n\n- §8Regen:§r Fermented Eye on Poison Sigil\n- §8Healing:§r Fermented Eye on Harming Sigil\n- §8Fatal Poison:§r Poison Potato on Poison Sigil\n- §8Conflagration:§r Flint & Steel on Burning Sigil\n- §8Sight:§r Fermented Eye on Deliria Sigil"));
    }

    /**
     * Private and empty so the class is never instantiated and everything is reached statically.
     */
    private HematurgistGuideClient() {
    }

    public static void openGuide() {
        // The static block has always finished before this line runs, so the full list is shown.
        // Setting the screen replaces whatever screen is currently open.
        Minecraft.getInstance().setScreen(new BookViewScreen(new BookViewScreen.BookAccess(PAGES)));
    }
}
