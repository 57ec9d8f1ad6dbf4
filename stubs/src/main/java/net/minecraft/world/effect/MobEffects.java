// Stand-in for Minecraft's MobEffects: the resistance and darkness effects.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19606_ = new MobEffect("resistance");
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
