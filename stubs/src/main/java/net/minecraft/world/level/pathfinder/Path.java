// Stand-in for Minecraft's Path: a way to a target, and whether it gets there.
package net.minecraft.world.level.pathfinder;

public class Path {
    private final boolean reaches;

    public Path(boolean reaches) { this.reaches = reaches; }

    public boolean m_77403_() { return reaches; }
}
