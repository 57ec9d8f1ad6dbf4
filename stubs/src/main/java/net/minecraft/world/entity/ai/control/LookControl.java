// Stand-in for Minecraft's LookControl: turns the mob toward a point at once.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24946_(double x, double y, double z) {
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_();
        if (dx * dx + dz * dz > 1.0E-6) mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(y - mob.eyeY(), Math.hypot(dx, dz))));
    }
}
