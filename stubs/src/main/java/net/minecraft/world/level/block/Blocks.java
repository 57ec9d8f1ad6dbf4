// Stand-in for Minecraft's Blocks: air, the ground, the iron door and trapdoor, and a door and a lever a player can place.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_());
    public static final Block STONE = new Block(Properties.m_284310_());
    public static final Block f_50166_ = new DoorBlock(Properties.m_284310_());
    public static final Block f_50376_ = new TrapDoorBlock(Properties.m_284310_());
    public static final Block OAK_DOOR = new DoorBlock(Properties.m_284310_().m_60918_(SoundType.f_56736_));
    public static final Block LEVER = new LeverBlock(Properties.m_284310_());
}
