// Stand-in for Minecraft's LeverBlock: a block a player can use.
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    public LeverBlock(Properties properties) { super(properties); }
}
