// Stand-in for Minecraft's NoteBlock: a block a player can use.
package net.minecraft.world.level.block;

public class NoteBlock extends Block {
    public NoteBlock(Properties properties) { super(properties); }
}
