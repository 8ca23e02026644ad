// Plain stand-in for net.minecraft.network.chat.ClickEvent, written for this mod: only the members the mod calls; an action and its value.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { RUN_COMMAND, SUGGEST_COMMAND }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() { return value; }

    @Override
    public String toString() { return "ClickEvent{" + action + ", " + value + "}"; }
}
