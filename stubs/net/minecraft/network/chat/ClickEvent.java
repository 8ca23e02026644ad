// Plain stand-in for net.minecraft.network.chat.ClickEvent, written for this mod: only the members the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
}
