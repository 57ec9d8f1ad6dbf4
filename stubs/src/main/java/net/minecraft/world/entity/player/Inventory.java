// Stand-in for Minecraft's Inventory: the stacks a player carries.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();
    private final Player player;

    public Inventory(Player player) { this.player = player; }

    /**
     * This stub never fills up, unlike Minecraft, which can return false.
     */
    public boolean m_36054_(ItemStack stack) {
        items.add(stack);
        player.show("[inventory]", stack.getCount(), stack.name());
        return true;
    }
}
