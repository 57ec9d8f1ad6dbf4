// Stand-in for Minecraft's Mth: clamping and linear interpolation.
package net.minecraft.util;

public final class Mth {
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static int clamp(int value, int min, int max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
