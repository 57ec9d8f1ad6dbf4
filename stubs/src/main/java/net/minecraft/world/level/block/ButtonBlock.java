// Stand-in for Minecraft's ButtonBlock: a block a player can use.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock(Properties properties) { super(properties); }
}
