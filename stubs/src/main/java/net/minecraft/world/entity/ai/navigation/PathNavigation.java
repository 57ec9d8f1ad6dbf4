// Stand-in for Minecraft's PathNavigation: walks the mob straight toward a point (no pathfinding, no collision).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private double x, z, speed;
    private boolean moving;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.x = x;
        this.z = z;
        this.speed = speed;
        moving = true;
        return true;
    }

    public void m_26573_() { moving = false; }

    public void m_26517_(double speed) { this.speed = speed; }

    public boolean isDone() { return !moving; }

    public Path m_6570_(Entity target, int accuracy) { return new Path(clear(target.m_20185_(), target.m_20189_())); }

    /** Whether the straight way at the mob's foot height is free of solid blocks, sampled four times a block. */
    public boolean clear(double toX, double toZ) {
        double dx = toX - mob.m_20185_(), dz = toZ - mob.m_20189_();
        int samples = (int) Math.ceil(Math.hypot(dx, dz) * 4);
        for (int i = 1; i <= samples; i++) if (mob.m_9236_().solidAt(mob.m_20185_() + dx * i / samples, mob.m_20186_(), mob.m_20189_() + dz * i / samples)) return false;
        return true;
    }

    /** Sets this tick's step: MOVEMENT_SPEED times the speed modifier, and stops at the point. */
    public void tick() {
        if (!moving) return;
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_(), distance = Math.hypot(dx, dz), step = mob.getAttributeValue(Attributes.f_22279_) * speed;
        if (distance <= step) moving = false;
        double scale = distance <= step ? 1 : step / distance;
        mob.m_20256_(new Vec3(dx * scale, mob.m_20184_().f_82480_, dz * scale));
    }
}
