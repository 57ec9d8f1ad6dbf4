// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Count is fixed here; Minecraft's stacks can grow and shrink.
 */
public class ItemStack {
    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public int getCount() { return count; }

    public String name() { return ForgeRegistries.ITEMS.getKey(item).path(); }

    public UseAnim m_41780_() { return item.getUseAnimation(); }
}
