// Stand-in for Minecraft's KeyMapping: a key binding that counts its clicks and knows whether it is held.
package net.minecraft.client;

public class KeyMapping {
    public final int key;
    private int clicks;
    private boolean down;

    public KeyMapping(String name, int key, String category) { this.key = key; }

    public void click() { clicks++; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }
}
