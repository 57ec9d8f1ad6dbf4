/*
 * Checks the noise model's stacking, decay, freshness window and choice of cause, and how the
 * client HUD clamps the values it receives.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NoiseModelTest {
    @Test
    void impulsesStackDecayAndStayFreshForSixTicks() {
        NoiseModel model = new NoiseModel();
        model.impulse(0, 40, NoiseCause.ATTACK);
        model.impulse(0, 40, NoiseCause.MINE);
        // Two impulses of 40 give 50, not 80, and an impulse of 500 caps at 100.
        assertEquals(50, model.level());
        model.impulse(0, 500, NoiseCause.HURT);
        assertEquals(100, model.level());
        model.tick(6, 0, NoiseCause.IDLE);
        // By tick 6 the level has decayed to 97.6, yet the pulse from tick 0 is still heard in
        // full at tick 6 and not at tick 7. A NaN impulse is ignored.
        assertEquals(97.6f, model.level(), 1e-3);
        assertEquals(100, model.hearing(6));
        assertEquals(0, model.hearing(7), "a decaying pulse is not heard");
        model.tick(7, 0, NoiseCause.IDLE);
        assertEquals(0, model.hearing(7));
        model.impulse(8, Float.NaN, NoiseCause.ITEM);
        assertEquals(0, model.hearing(8));
    }

    @Test
    void theCauseIsTheActionOnlyWhileItsPulseStandsOverTheMovement() {
        NoiseModel model = new NoiseModel();
        assertEquals(NoiseCause.IDLE, model.cause());
        model.impulse(0, 21, NoiseCause.JUMP);
        // The jump is the cause only while its decaying pulse exceeds the movement by more than 3.
        model.tick(0, 18, NoiseCause.WALK);
        assertEquals(NoiseCause.WALK, model.cause(), "18.6 is not more than 3 over 18");
        model.impulse(1, 30, NoiseCause.JUMP);
        model.tick(1, 18, NoiseCause.WALK);
        assertEquals(NoiseCause.JUMP, model.cause());
        for (int t = 2; t < 60; t++) model.tick(t, 0, NoiseCause.IDLE);
        assertEquals(NoiseCause.IDLE, model.cause());
    }

    @Test
    void theHudClampsWhatItReceives() {
        // Cause index 3 is SPRINT; an index of 99 or -1 falls back to IDLE.
        NoiseHud.receive(250, 3);
        assertEquals(NoiseCause.SPRINT, NoiseHud.cause());
        NoiseHud.receive(Float.POSITIVE_INFINITY, 99);
        assertEquals(NoiseCause.IDLE, NoiseHud.cause());
        NoiseHud.receive(-5, -1);
        assertEquals(NoiseCause.IDLE, NoiseHud.cause());
    }
}
