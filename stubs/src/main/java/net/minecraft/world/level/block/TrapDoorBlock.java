// Stand-in for Minecraft's TrapDoorBlock: a block a player can use.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties properties) { super(properties); }
}
