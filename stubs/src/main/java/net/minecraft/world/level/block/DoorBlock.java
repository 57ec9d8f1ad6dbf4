// Stand-in for Minecraft's DoorBlock: a block a player can use.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(Properties properties) { super(properties); }
}
