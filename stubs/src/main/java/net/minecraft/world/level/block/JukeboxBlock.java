// Stand-in for Minecraft's JukeboxBlock: a block a player can use.
package net.minecraft.world.level.block;

public class JukeboxBlock extends Block {
    public JukeboxBlock(Properties properties) { super(properties); }
}
