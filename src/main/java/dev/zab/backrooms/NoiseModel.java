package dev.zab.backrooms;

/**
 * Small model for a detectability meter. Movement is treated as a
 * continuous ambient emitter, while actions are impulses with a short decay.
 * The output is bounded to 0..100.
 */
public final class NoiseModel {
    private float baseline;
    private float pulse;
    private float fresh;
    private long freshUntil;
    private NoiseCause movement = NoiseCause.IDLE;
    private NoiseCause action = NoiseCause.IDLE;

    private static float clamp(float value) {
        return Float.isFinite(value) ? Math.max(0, Math.min(100, value)) : 0;
    }

    /** Short action noise; it stays fully audible for six ticks. */
    public void impulse(long now, float value, NoiseCause cause) {
        value = clamp(value);
        // Impulses stack: pulse becomes at least the new value. For example, pulse 40 plus an
        // impulse of 40 gives max(40, 50)=50.
        pulse = clamp(Math.max(value, pulse + value * 0.25F));
        fresh = Math.max(fresh, value);
        freshUntil = now + 6;
        action = cause;
    }

    public void tick(long now, float sustained, NoiseCause movementCause) {
        baseline = clamp(sustained);
        movement = movementCause;
        // Falls 2.4 per tick, so a full 100 pulse fades in about 42 ticks.
        pulse = Math.max(0, pulse - 2.4F);
        // fresh survives through tick freshUntil itself.
        if (now > freshUntil) {
            fresh = 0;
        }
    }

    public float level() {
        return Math.max(baseline, pulse);
    }

    /** Hearing ignores the decaying pulse and only counts fresh impulses. */
    public float hearing(long now) {
        return Math.max(baseline, now <= freshUntil ? fresh : 0);
    }

    public NoiseCause cause() {
        // Action is reported only when the pulse exceeds the baseline by more than 3.
        return pulse > baseline + 3 ? action : baseline > 0 ? movement : NoiseCause.IDLE;
    }
}
