// Stand-in for Minecraft's Mob: goals, navigation, look control, sensing, a target, ambient sounds and melee.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected int f_21364_;
    protected final GoalSelector f_21345_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private int ambientTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_8099_();
    }

    protected void m_8099_() {}

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) { this.target = target; }

    public PathNavigation m_21573_() { return navigation; }

    public LookControl m_21563_() { return lookControl; }

    public Sensing m_21574_() { return sensing; }

    /** Nothing despawns in the stand-in, so there is nothing to keep. */
    public void m_21530_() {}

    public boolean m_7327_(Entity target) { return target.m_6469_(new DamageSource("mob", this), (float) getAttributeValue(Attributes.f_22281_)); }

    protected SoundEvent m_7515_() { return null; }

    public int m_8100_() { return 80; }

    /** Ambient sound, then the goals (all on even ticks, the every-tick ones on odd ticks), then the navigation, then the move. */
    @Override public void m_8107_() {
        if (++ambientTime >= m_8100_()) {
            ambientTime = 0;
            SoundEvent sound = m_7515_();
            if (sound != null) m_5496_(sound, 1, 1);
        }
        f_21345_.tick(f_19797_ % 2 == 0);
        navigation.tick();
        super.m_8107_();
    }
}
