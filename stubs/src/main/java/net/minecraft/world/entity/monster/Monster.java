// Stand-in for Minecraft's Monster: a hostile mob, gone on Peaceful.
package net.minecraft.world.entity.monster;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_33035_() { return new AttributeSupplier.Builder(); }

    protected boolean m_8028_() { return true; }

    @Override public void tick() {
        // This stub removes the mob in tick and skips the rest of the tick, while Minecraft does
        // this in the mob's despawn check.
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) m_146870_();
        else super.tick();
    }
}
