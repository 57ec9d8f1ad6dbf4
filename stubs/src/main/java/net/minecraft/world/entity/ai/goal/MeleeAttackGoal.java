// Stand-in for Minecraft's MeleeAttackGoal: chases the target and, within reach, swings at it every 20 ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    /**
     * followEvenIfNotSeen is ignored in this stub, while Minecraft uses it to keep chasing a
     * target the mob cannot see.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }

    @Override public void m_8056_() { cooldown = 0; }

    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override public boolean m_183429_() { return true; }

    /** Reach: the square of twice the mob's width, plus the target's width. */
    @Override public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24946_(target.m_20185_(), target.eyeY(), target.m_20189_());
        mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
        if (cooldown > 0) cooldown--;
        double reach = Math.pow(mob.getType().width * 2, 2) + target.getType().width;
        if (cooldown == 0 && mob.m_20280_(target) <= reach) {
            cooldown = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }
}
