// Stand-in for Minecraft's UseAnim: how using an item looks.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK
}
