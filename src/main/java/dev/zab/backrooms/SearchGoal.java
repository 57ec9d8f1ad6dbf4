/*
 * Goal that, outside the Backrooms dimension, moves a ready Bacteria toward the last position
 * stored by its sense memory while the memory is in SEARCH mode. Navigation stops when the goal
 * ends or while the mob is attacking.
 */
package dev.zab.backrooms;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public final class SearchGoal extends Goal {

    private final Bacteria mob;
    private int refresh;

    public SearchGoal(Bacteria mob) {
        this.mob = mob;
        // Claims movement and looking, so goals that need either flag do not run at the same time.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_6084_() && this.mob.readyToHunt()
                && !this.mob.m_9236_().m_46472_().equals(BackroomsEscape.BACKROOMS)
                && this.mob.senseMode() == SenseMemory.Mode.SEARCH;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        this.refresh = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.mob.isAttacking()) {
            this.mob.m_21573_().m_26573_();
            return;
        }
        Vec3 point = this.mob.lastKnownPosition();
        this.mob.m_21563_().m_24946_(point.f_82479_, point.f_82480_ + 1.5, point.f_82481_);
        // refresh starts at 0, so the first update repaths at once and later updates repath every
        // 15 calls. The look target is refreshed on every update.
        if (--this.refresh <= 0) {
            this.refresh = 15;
            this.mob.m_21573_().m_26519_(point.f_82479_, point.f_82480_, point.f_82481_, 0.8);
        }
    }
}
