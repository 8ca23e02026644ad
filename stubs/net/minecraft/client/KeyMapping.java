// Plain stand-in for net.minecraft.client.KeyMapping, written for this mod: a named key binding with a click queue.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    private final String name;
    private int key;
    private boolean down;
    /** Presses not yet taken by consumeClick. */
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public String getName() {
        return name;
    }

    /** The GLFW code of the bound key. */
    public int keyCode() {
        return key;
    }

    /** True when the key code (or, for an unbound key, the scan code) is this binding's key. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? scanCode == key : keyCode == key;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** One press of the key: queued for consumeClick. */
    public void click() {
        clickCount++;
    }

    /** Takes one queued press; false once the queue is empty. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key's name as shown in the controls screen. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName(key));
    }

    static String keyName(int key) {
        if (key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z || key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9) {
            return String.valueOf((char) key);
        }
        return switch (key) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_UNKNOWN -> "Not Bound";
            default -> "Key " + key;
        };
    }

    @Override
    public String toString() {
        return name + " [" + keyName(key) + "]";
    }
}
