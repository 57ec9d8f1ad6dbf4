// Stand-in for Minecraft's Item: a kind of item and how using it looks.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {}

    public UseAnim getUseAnimation() { return UseAnim.NONE; }

    public static class Properties {
    }
}
