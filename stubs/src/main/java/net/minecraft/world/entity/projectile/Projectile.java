// Stand-in for Minecraft's Projectile: something thrown, with its owner; it breaks where it lands.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) { this.owner = owner; }

    public Entity m_19749_() { return owner; }

    @Override protected void step() {
        move();
        if (m_20096_()) m_146870_();
    }
}
