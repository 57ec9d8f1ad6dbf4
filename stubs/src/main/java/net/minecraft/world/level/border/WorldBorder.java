// Stand-in for Minecraft's WorldBorder: the widest border the game allows.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int SIZE = 29999984;

    public boolean m_61937_(BlockPos pos) { return Math.abs(pos.m_123341_()) < SIZE && Math.abs(pos.m_123343_()) < SIZE; }
}
