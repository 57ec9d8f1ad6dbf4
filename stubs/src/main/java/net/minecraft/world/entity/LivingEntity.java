// Stand-in for Minecraft's LivingEntity: health, hurting and dying, effects, knockback, line of sight and pushing.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    public int f_20919_;
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        if (type.attributes == null) throw new IllegalStateException("No attributes for " + type.id);
        health = (float) getAttributeValue(Attributes.f_22276_);
    }

    public double getAttributeValue(Attribute attribute) { return getType().attributes.getValue(attribute); }

    public float m_21223_() { return health; }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override public boolean m_6094_() { return m_6084_(); }

    /** Posts LivingHurtEvent, then takes the health, a fifth less for each level of resistance; at none left the entity dies. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || !m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        MobEffectInstance resistance = effects.get(MobEffects.f_19606_);
        health = Math.max(0, health - event.getAmount() * (resistance == null ? 1 : Math.max(0, 0.8f - 0.2f * resistance.amplifier)));
        show("[hurt] health", health);
        SoundEvent sound = health > 0 ? m_7975_(source) : m_5592_();
        if (sound != null) m_5496_(sound, 1, 1);
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) { show("[death]"); }

    /** Clear when no solid block lies on the segment between the two eyes, sampled four times a block. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        double dx = other.m_20185_() - m_20185_(), dy = other.eyeY() - eyeY(), dz = other.m_20189_() - m_20189_();
        int samples = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 0; i <= samples; i++) {
            double t = samples == 0 ? 0 : i / (double) samples;
            if (m_9236_().solidAt(m_20185_() + dx * t, eyeY() + dy * t, m_20189_() + dz * t)) return false;
        }
        return true;
    }

    /** Pushes away from the direction (x, z), which points from this entity toward the attacker. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1 - getAttributeValue(Attributes.f_22278_);
        if (strength <= 0) return;
        Vec3 motion = m_20184_(), push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20256_(new Vec3(motion.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, motion.f_82480_ / 2 + strength) : motion.f_82480_, motion.f_82481_ / 2 - push.f_82481_));
    }

    /** A text client shows no arm swing. */
    public void m_6674_(InteractionHand hand) {}

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect, effect);
        show("[effect]", effect.effect.name(), effect.duration, effect.amplifier);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        if (effects.remove(effect) == null) return false;
        show("[effect removed]", effect.name());
        return true;
    }

    protected SoundEvent m_7975_(DamageSource source) { return null; }

    protected SoundEvent m_5592_() { return null; }

    /** Dead entities count their death time and go after 20 ticks; living ones run their AI and effects. */
    @Override protected void step() {
        if (health <= 0) {
            if (++f_20919_ >= 20) m_146870_();
            return;
        }
        m_8107_();
        for (MobEffectInstance effect : new ArrayList<>(effects.values())) if (--effect.duration <= 0) m_21195_(effect.effect);
    }

    /** Pushes the pushable entities it touches, then moves. */
    public void m_8107_() {
        for (Entity other : m_9236_().m_45976_(Entity.class, m_20191_())) if (other != this && other.m_6094_()) other.m_7334_(this);
        move();
    }

    @Override public void m_7380_(CompoundTag tag) { tag.putDouble("Health", health); }

    @Override public void m_7378_(CompoundTag tag) { if (tag.getDouble("Health") > 0) health = (float) tag.getDouble("Health"); }
}
