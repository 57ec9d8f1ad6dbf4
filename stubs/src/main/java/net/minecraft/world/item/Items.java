// Stand-in for Minecraft's Items: bread, a food.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42406_ = new Item(new Item.Properties()) {
        @Override public UseAnim getUseAnimation() { return UseAnim.EAT; }
    };
}
