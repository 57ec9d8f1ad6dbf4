// Stand-in for Minecraft's RandomStrollGoal: now and then an idle mob walks to a nearby point it can reach straight.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private double x, z;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean m_8036_() {
        if (mob.m_5448_() != null || mob.getRandom().nextInt(120) != 0) return false;
        x = mob.m_20185_() + mob.getRandom().nextInt(21) - 10;
        z = mob.m_20189_() + mob.getRandom().nextInt(21) - 10;
        return mob.m_21573_().clear(x, z);
    }

    @Override public boolean m_8045_() { return !mob.m_21573_().isDone(); }

    @Override public void m_8056_() { mob.m_21573_().m_26519_(x, mob.m_20186_(), z, speed); }
}
