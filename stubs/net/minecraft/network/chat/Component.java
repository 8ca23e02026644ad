// Plain stand-in for net.minecraft.network.chat.Component, written for this mod: only the members the mod calls.
package net.minecraft.network.chat;

public interface Component {
}
