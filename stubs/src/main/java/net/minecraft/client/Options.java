// Stand-in for Minecraft's Options: whether the GUI is hidden, and the player-list key.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
}
