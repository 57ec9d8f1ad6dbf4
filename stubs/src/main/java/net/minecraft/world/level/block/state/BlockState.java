// Stand-in for Minecraft's BlockState: a block placed in the world (the stand-in's blocks have one state each).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean m_60713_(Block other) { return block == other; }

    public Block m_60734_() { return block; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** Every block but air fills its whole cube here. */
    public boolean m_60838_(Level level, BlockPos pos) { return !m_60795_(); }

    public SoundType getSoundType(Level level, BlockPos pos, Entity entity) { return block.soundType(); }
}
