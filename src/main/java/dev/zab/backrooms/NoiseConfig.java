/*
 * Declares a Forge config spec with one boolean, showSoundMeter, defaulting to true; SHOW has to
 * be defined on the builder before build() produces SPEC.
 */
package dev.zab.backrooms;

import net.minecraftforge.common.ForgeConfigSpec;

public final class NoiseConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue SHOW;

    static {
        var b = new ForgeConfigSpec.Builder();
        SHOW = b.comment("Show the estimated player-noise HUD. Open settings with N (rebind in Controls).")
                .define("showSoundMeter", true);
        SPEC = b.build();
    }
}
