// Plain stand-in for net.minecraft.network.chat.MutableComponent, written for this mod: only the members the mod calls.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
