/*
 * Builds joint poses for a 30-joint rig: root offset and rotation plus three angles per joint. The
 * keyframe tables are built once, at class load, from the body, arm and legs helpers, which write
 * absolute angles into a Pose. attack smoothly blends the two keys around a tick and attaches a
 * fade weight, ambient layers idle motion under weighted overlays, and death eases a fall. sample
 * only reads the stored key poses, and each public call returns a new Pose.
 */
package dev.zab.backrooms;

/**
 * Keyframed poses for the bacteria model: four attacks (rake, backhand, hammer and
 * finisher), idle overlays and death. {@link #sample} interpolates within the owning
 * attack and {@link #ambient} adds breathing, lean, twitches and state overlays.
 */
public final class BacteriaAnimation {
    public static final int RAKE = 0;
    public static final int BACKHAND = 1;
    public static final int HAMMER = 2;
    public static final int FINISHER = 3;

    private BacteriaAnimation() {}

    // Parent of each of the 30 joints; -1 marks the root.
    public static final int[] PARENT = {
            1, 3, 3, 6, 3, 3, 7, -1, 3,
            8, 9, 10, 11, 11, 11, // left arm
            3,
            15, 16, 17, 18, 18, 18, // right arm
            7, 22, 23, 24, // left leg
            7, 26, 27, 28 // right leg
    };

    /**
     * Each duration equals the time of the last key in that attack's ATTACKS row, so the pose
     * returns to rest exactly at the end; unknown ids fall back to rake's values.
     */
    public static int duration(int id) { return switch (id) { case RAKE -> 26; case BACKHAND -> 28; case HAMMER -> 34; case FINISHER -> 44; default -> 26; }; }
    /**
     * Each impact tick equals the time of the key built from phase 2, e.g. rake's key at 10 and
     * the finisher's at 23.
     */
    public static int impact(int id) { return switch (id) { case RAKE -> 10; case BACKHAND -> 12; case HAMMER -> 17; case FINISHER -> 23; default -> 10; }; }

    /**
     * Joint slots are indexed like PARENT; weight stays 0 unless attack sets it.
     */
    public static final class Pose {
        public float x, y, z, rx, ry, rz;
        public final float[][] joint = new float[30][3]; public float weight;
        /**
         * Overwrites all three angles of joint i rather than adding, so a later call on the same
         * joint discards earlier values.
         */
        public Pose rotate(int i, float rxx, float ryy, float rzz) { joint[i][0] = rxx; joint[i][1] = ryy; joint[i][2] = rzz; return this; }
        public Pose root(float xx, float yy, float zz, float rxx, float ryy, float rzz) { x = xx; y = yy; z = zz; rx = rxx; ry = ryy; rz = rzz; return this; }
        /**
         * Accumulates w times every field of p, leaving weight untouched; adding two poses with
         * weights 1-q and q gives a linear blend.
         */
        public void add(Pose p, float w) { x += p.x * w; y += p.y * w; z += p.z * w; rx += p.rx * w; ry += p.ry * w; rz += p.rz * w; for (int i = 0; i < 30; i++) for (int a = 0; a < 3; a++) joint[i][a] += p.joint[i][a] * w; }
    }

    private record Key(float t, Pose p) {}

    /**
     * Spreads one torso rotation down the chain: joint 6 takes it fully, joint 3 a quarter of the
     * pitch, joint 1 counter-rotates by 35 percent, and joint 0 counters a quarter of the yaw and
     * half the roll.
     */
    private static Pose body(float pitch, float yaw, float roll) {
        return new Pose()
                .rotate(6, pitch, yaw, roll)
                .rotate(3, pitch * 0.25f, 0, 0)
                .rotate(1, -pitch * .35f, yaw * -.35f, 0)
                .rotate(0, 0, -yaw * .25f, -roll * .5f);
    }
    /**
     * Each arm is laid out contiguously from c: c, c+1 and c+2, c+3 at 35 percent of the wrist
     * angle, then the three children of c+3; the left arm starts at 8, the right at 15.
     */
    private static Pose arm(Pose p, boolean left, float shoulderF, float shoulderN, float shoulderR, float elbowF, float wristF) {
        int c = left ? 8 : 15;
        // Elbow roll is mirrored, -8 on the left and 8 on the right.
        p.rotate(c, shoulderF, shoulderN, shoulderR)
                .rotate(c + 1, elbowF, 0, left ? -8 : 8)
                .rotate(c + 2, wristF, 0, 0)
                .rotate(c + 3, wristF * .35f, 0, 0);
        // The three child joints curl by 18 plus 40 percent of the wrist angle and fan out at -9,
        // 0 and 9 degrees of yaw.
        for (int i = c + 4; i <= c + 6; i++) p.rotate(i, 18 + wristF * .4f, (i - c - 5) * 9, 0);
        return p;
    }
    /**
     * Only hips 22 and 26 and knees 23 and 27 are set; hip roll is fixed at -3 on the left and 3
     * on the right.
     */
    private static Pose legs(Pose p, float leftF, float rightF, float leftKnee, float rightKnee) {
        return p.rotate(22, leftF, 0, -3).rotate(23, leftKnee, 0, 0)
                .rotate(26, rightF, 0, 3).rotate(27, rightKnee, 0, 0);
    }

    /**
     * Phase 0 is the all-zero rest pose, 2 is the pose at the impact key, and any value other than
     * 0, 1 or 2 falls through to the last pose.
     */
    private static Pose rake(float p) {
        if (p == 0) return new Pose();
        if (p == 1) return legs(arm(arm(body(7, -24, -8).root(.03f, -.04f, .04f, 0, -10, 0), true, 38, -30, -22, -52, -12), false, 22, 0, 12, -28, 8), -8, 12, 10, -8);
        if (p == 2) return legs(arm(arm(body(-20, 22, 7).root(-.05f, -.10f, -.26f, -3, 12, 0), true, 83, 38, 12, -8, -20), false, 48, -12, -6, -42, -6), 28, -24, -24, 18);
        return legs(arm(arm(body(-9, 32, 3).root(-.06f, -.06f, -.12f, 0, 14, 0), true, 55, 55, 36, -18, 14), false, 38, -12, 8, -32, 0), 14, -12, -12, 8);
    }
    /**
     * Same structure as rake but led by the right arm, which gets the large shoulder and elbow
     * values.
     */
    private static Pose backhand(float p) {
        if (p == 0) return new Pose();
        if (p == 1) return legs(arm(arm(body(4, 32, 9).root(-.03f, -.03f, .05f, 0, 14, 0), false, 68, 48, 25, -75, -18), true, 18, -12, -16, -24, 0), 14, -9, -8, 10);
        if (p == 2) return legs(arm(arm(body(-17, -28, -7).root(.05f, -.09f, -.22f, 0, -12, 0), false, 80, -58, -20, -12, -26), true, 45, 12, 4, -35, 10), -20, 25, 16, -22);
        return legs(arm(arm(body(-8, -35, -5).root(.05f, -.05f, -.10f, 0, -16, 0), false, 48, -58, -35, -16, 10), true, 32, 0, -10, -25, 0), -10, 12, 8, -10);
    }
    private static Pose hammer(float p) {
        if (p == 0) return new Pose();
        // Both arms move symmetrically, and the trailing rotate replaces the joint 0 angles that
        // body set.
        if (p == 1) return legs(arm(arm(body(14, 0, 0).root(0, -.08f, .04f, 0, 0, 0), true, 153, -8, -12, -42, -16), false, 151, 8, 12, -42, -16), -12, -12, 18, 18).rotate(0, -18, 0, 0);
        if (p == 2) return legs(arm(arm(body(-30, 0, 0).root(0, -.22f, -.24f, -4, 0, 0), true, 56, 12, 10, -10, -18), false, 56, -12, -10, -10, -18), 32, 24, -28, -20).rotate(0, 14, 0, 0);
        return legs(arm(arm(body(-21, 0, 0).root(0, -.18f, -.12f, 0, 0, 0), true, 28, 10, -9, -28, 8), false, 28, -10, 9, -28, 8), 20, 15, -18, -14);
    }
    private static Pose finisher(float p) {
        if (p == 0) return new Pose();
        // The finisher has five phases, with 3 as an extra key; in phase 1 joints 25 and 29, the
        // children of the knee joints, also bend.
        if (p == 1) return legs(arm(arm(body(-22, -8, 0).root(0, -.50f, .07f, 0, -5, 0), true, 54, -55, -42, -85, -26), false, 54, 55, 42, -85, -26), -42, -42, 85, 85).rotate(25, -43, 0, 0).rotate(29, -43, 0, 0).rotate(0, 28, 8, 0);
        if (p == 2) return legs(arm(arm(body(-26, 9, 0).root(0, -.15f, -.30f, -3, 5, 0), true, 100, 8, 5, 8, -10), false, 100, -8, -5, 8, -10), 32, -24, -25, 22).rotate(0, 15, -6, 0);
        if (p == 3) return legs(arm(arm(body(-17, -9, 0).root(0, -.12f, -.15f, 0, -5, 0), true, 83, -42, -22, -68, 38), false, 83, 42, 22, -68, 38), 20, -12, -18, 12).rotate(0, 24, 0, 0);
        return legs(arm(arm(body(5, 5, 0).root(0, -.04f, .03f, 0, 0, 0), true, 24, -25, -20, -45, -8), false, 24, 25, 20, -45, -8), -4, 4, 8, -4);
    }

    /**
     * Rows are indexed by attack id, and key times ascend from 0 to duration(id).
     */
    private static final Key[][] ATTACKS = {
            {new Key(0, rake(0)), new Key(7, rake(1)), new Key(10, rake(2)), new Key(15, rake(3)), new Key(26, rake(0))},
            {new Key(0, backhand(0)), new Key(9, backhand(1)), new Key(12, backhand(2)), new Key(17, backhand(3)), new Key(28, backhand(0))},
            {new Key(0, hammer(0)), new Key(13, hammer(1)), new Key(17, hammer(2)), new Key(23, hammer(3)), new Key(34, hammer(0))},
            {new Key(0, finisher(0)), new Key(17, finisher(1)), new Key(23, finisher(2)), new Key(28, finisher(3)), new Key(35, finisher(4)), new Key(44, finisher(0))}
    };

    private static float clamp(float v) { return Math.max(0, Math.min(1, v)); }
    /**
     * Smoothstep of the clamped input, flat at both ends; ease(0.5) = 0.25 * 2 = 0.5.
     */
    public static float ease(float p) { p = clamp(p); return p * p * (3 - 2 * p); }
    private static Pose sample(Key[] keys, float tick) {
        // At or beyond either end of the key span the result is the zero rest pose.
        Pose out = new Pose(); if (tick <= 0 || tick >= keys[keys.length - 1].t) return out;
        // The first key at or after tick closes the segment; at rake tick 8.5 that is the key at
        // 10, q = ease(1.5 / 3) = 0.5, an even mix of rake(1) and rake(2).
        for (int i = 1; i < keys.length; i++) if (tick <= keys[i].t) {
            float q = ease((tick - keys[i - 1].t) / (keys[i].t - keys[i - 1].t));
            out.add(keys[i - 1].p, 1 - q); out.add(keys[i].p, q); break;
        }
        return out;
    }

    public static Pose attack(int id, float tick) {
        // Out-of-range ids clamp to the nearest attack, so 7 plays the finisher.
        id = Math.max(RAKE, Math.min(FINISHER, id));
        // Fades in over the first 3 ticks and out over the last 6; rake at tick 23 gets ease(7.67)
        // * ease(3 / 6) = 1 * 0.5.
        Pose p = sample(ATTACKS[id], tick); p.weight = ease(tick / 3f) * ease((duration(id) - tick) / 6f);
        return p;
    }

    /** Idle breathing and fidgets plus weighted overlays for searching, roaring, hurt, emerging, airborne and swimming. */
    public static Pose ambient(float time, float agitation, boolean suspicious, float roar, float hurt, float jump, boolean airborne, boolean water) {
        // Idle angles are written first and overlays added after; later rotate and arm calls
        // replace, rather than add to, whatever earlier steps wrote on those joints.
        Pose p = new Pose();
        float breath = (float) Math.sin(time * .085f), sway = (float) Math.sin(time * .043f);
        // While suspicious, joint 1's yaw sweeps up to 24 degrees either way at the breath
        // frequency instead of the small sway.
        p.rotate(6, -2 - agitation * 8 + breath * 1.3f, sway * 1.4f, sway * .8f)
                .rotate(3, breath * 1.4f, 0, 0).rotate(1, 2 + breath * 1.2f, suspicious ? (float) Math.sin(time * .085f) * 24 : sway * 4, 0)
                .rotate(0, -breath * 1.5f, 0, sway * 2);
        for (int side = 0; side < 2; side++) {
            // s mirrors roll and spread between the arms, and agitation pushes the shoulders out
            // and bends the elbows further.
            int c = side == 0 ? 8 : 15; float s = side == 0 ? 1 : -1; p.joint[c][2] = s * (-3 - agitation * 4);
            p.joint[c + 1][0] = -12 - agitation * 14; p.joint[c + 2][0] = 4;
            // Offsetting the sine phase by the joint index keeps the three child joints from
            // curling in step.
            for (int i = c + 4; i <= c + 6; i++) p.rotate(i, 8 + (float) Math.sin(time * .150 + i) * 3, s * (i - c - 5) * 5, 0);
        }
        // Active for 30 ticks in every 320, while time mod 320 is in [266, 296).
        float twitch = (time % 320) - 266; // periodic head snap while calm and idle
        // k rises over 9 ticks, is 1 at twitch 15 and falls to 0 by 30; joint 0's angles are
        // replaced while joints 1 and 3 get added offsets.
        if (!suspicious && agitation < .2f && twitch >= 0 && twitch < 30) { float k = ease(twitch / 9f) * (1 - ease((twitch - 15) / 15f)); p.rotate(0, -9 * k, -45 * k, 18 * k); p.joint[1][1] += 17 * k; p.joint[3][2] += 4 * k; }
        // These arm calls replace the idle arm angles from the loop.
        if (suspicious) { p.joint[6][0] -= 6; arm(p, true, 20, -12, -12, -26, 5); arm(p, false, 30, 12, 12, -32, 8); }
        // Overlays scale by their amount, so a roar of 0.5 applies half the pose.
        if (roar > 0) add(p, roar, arm(arm(body(10, 0, 0), true, -12, -18, -20, -28, -10), false, -12, 18, 20, -28, -10).rotate(0, -32, 8, 0));
        if (hurt > 0) add(p, hurt, arm(arm(body(17, -14, 9).root(.025f, 0, .04f, 0, 0, 0), true, 25, -18, -5, -35, 12), false, 14, 12, 8, -18, 8).rotate(0, -18, 12, -8));
        // Crouch weight is 1 - ease(jump): full at 0, half at 0.5, gone from 1 onward.
        if (jump < 1) add(p, 1 - ease(jump), legs(arm(arm(body(-22, 0, 0).root(0, -.24f, 0, 0, 0, 0), true, 30, -20, -12, -40, 12), false, 30, 20, 12, -40, 12), -20, -20, 36, 36).rotate(0, 28, 0, 0));
        if (airborne) add(p, 1, legs(arm(arm(body(-7, 0, 0), true, 35, 0, -16, -40, 10), false, 35, 0, 16, -40, 10), -25, -18, 58, 48));
        // The stroke replaces the arm and hip angles of earlier overlays; the arms row in opposite
        // phase, and the hips alternate with them.
        if (water) {
            float row = (float) Math.sin(time * .22f); p.joint[6][0] -= 12;
            arm(p, true, 38 + row * 32, -14, -15, -26, 8); arm(p, false, 38 - row * 32, 14, 15, -26, 8);
            p.rotate(22, row * 14, 0, 0).rotate(26, -row * 14, 0, 0);
        }
        return p;
    }

    private static void add(Pose target, float amount, Pose overlay) { target.add(overlay, amount); }

    public static Pose death(float elapsed) {
        // k reaches 1 after 18 ticks; at 9 the root has rolled 43 degrees and moved 0.15 along x.
        float k = ease(elapsed / 18f);
        Pose p = body(-12, 18, 0).root(.30f * k, -.10f * k, 0, 0, 0, 86 * k);
        // Limb angles are fixed from the first tick, and only the root offset and roll animate.
        arm(p, true, 35, -20, -18, -48, 24); arm(p, false, -15, 15, 20, -32, 18); legs(p, -28, 15, 52, -20).rotate(0, 24, -20, 14);
        return p;
    }
}
