// Stand-in for Minecraft's FenceGateBlock: a block a player can use.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties properties) { super(properties); }
}
