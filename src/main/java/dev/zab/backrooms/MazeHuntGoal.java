/*
 * Steers a Bacteria through the maze toward its last known target position and strikes a nearby
 * chased target. It runs while the mob can hunt inside the BACKROOMS dimension and is not in IDLE
 * sense mode. Every 10 ticks it rebuilds a distance field from the target's cell, follows it a few
 * steps from the mob's cell and sends navigation to a lookahead waypoint. Speed depends on sense
 * mode, target movement and maze distance, and attacks are gated by a 24-tick cooldown.
 */
package dev.zab.backrooms;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public final class MazeHuntGoal extends Goal {
    private final Bacteria mob;
    private MazeLayout maze;
    /**
     * refresh counts ticks until the next path update; attackCooldown counts ticks until the next
     * strike is allowed.
     */
    private int refresh, attackCooldown;

    public MazeHuntGoal(Bacteria mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean m_8036_() { return mob.m_6084_() && mob.readyToHunt() && mob.m_9236_().m_46472_().equals(BackroomsEscape.BACKROOMS) && mob.senseMode() != SenseMemory.Mode.IDLE; }
    @Override public boolean m_8045_() { return m_8036_(); }
    @Override public boolean m_183429_() { return true; }
    /**
     * Zeroing refresh makes the first tick recompute the path.
     */
    @Override public void m_8056_() { refresh = 0; }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        // The maze is built once, on the first tick in a ServerLevel; anywhere else it stays null
        // and the tick does nothing.
        if (maze == null && mob.m_9236_() instanceof ServerLevel level) maze = new MazeLayout(level.m_7654_().m_129783_().m_7328_());
        if (maze == null) return;
        if (attackCooldown > 0) attackCooldown--;
        // While an attack plays, navigation stops each tick, though the cooldown above still
        // counts down.
        if (mob.isAttacking()) { mob.m_21573_().m_26573_(); return; }

        var target = mob.lastKnownPosition();
        var live = mob.m_5448_();
        mob.m_21563_().m_24946_(target.f_82479_, target.f_82480_ + 1.5, target.f_82481_);

        if (--refresh <= 0) {
            refresh = 10;
            var distances = maze.distances((int) Math.floor(target.f_82479_), (int) Math.floor(target.f_82481_));
            var path = maze.follow(mob.m_20183_().m_123341_(), mob.m_20183_().m_123343_(), distances, 5);
            // The waypoint is the fourth cell of the path, or the last if the path is shorter;
            // this needs follow to return at least one cell.
            int[] step = path.get(Math.min(3, path.size() - 1));
            var local = maze.nearestOpen(mob.m_20183_().m_123341_(), mob.m_20183_().m_123343_());
            int distance = distances[local[0]][local[1]];
            // Example: CHASE with a live Player target that is not m_20142_, at maze distance 5,
            // gives 1.20, or 1.32 with nightmare's 1.10 scale.
            double speed = mob.senseMode() == SenseMemory.Mode.SEARCH ? .70 : (live != null && live.m_20142_() ? 1.42 : distance < 9 ? 1.20 : .85);
            if (mob.senseMode() == SenseMemory.Mode.CHASE && live instanceof Player player) speed *= HorrorOptions.chaseScale(HorrorOptions.nightmare(player));
            mob.m_21573_().m_26519_(step[0] + .5, 65, step[1] + .5, speed);
        }

        if (mob.senseMode() == SenseMemory.Mode.CHASE && live != null && mob.m_20280_(live) < 3.4 && mob.m_21574_().m_148306_(live) && attackCooldown <= 0) {
            attackCooldown = 24;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(live);
        }
    }
}
