/*
 * Checks the animation math without a running world: each attack's duration and impact tick, the
 * easing curve, the attack's fade weight and joint data, and the rig's pose blending, joint
 * transforms and ground lift. Every call is static, so the tests share only the REST pose.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class AnimationTest {
    /**
     * Thirty joints of seven floats each, all zero except the seventh, which is 1; the rest-pose
     * test expects these to give identity transforms.
     */
    private static final float[] REST = new float[30 * 7];
    static { for (int i = 0; i < 30; i++) REST[i * 7 + 6] = 1; }

    @Test
    void eachAttackHasItsDurationAndImpactAndUnknownOnesFallBackToTheRake() {
        // Ids 4 and -1 expect the same 26 and 10 as id 0.
        int[][] expected = {{26, 10}, {28, 12}, {34, 17}, {44, 23}, {26, 10}, {26, 10}};
        int[] ids = {0, 1, 2, 3, 4, -1};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i][0], BacteriaAnimation.duration(ids[i]));
            assertEquals(expected[i][1], BacteriaAnimation.impact(ids[i]));
        }
    }

    @Test
    void easeIsSmoothAndClamped() {
        assertEquals(0, BacteriaAnimation.ease(-1));
        assertEquals(0.5f, BacteriaAnimation.ease(0.5f));
        assertEquals(1, BacteriaAnimation.ease(2));
    }

    @Test
    void theAttackFadesInOverThreeTicksAndOutOverTheLastSix() {
        // With id 0's duration of 26, the weight ramps up over ticks 0 to 3 (half at 1.5) and back
        // down over ticks 20 to 26 (half at 23).
        assertEquals(0, BacteriaAnimation.attack(0, 0).weight);
        assertEquals(0.5f, BacteriaAnimation.attack(0, 1.5f).weight, 1e-6);
        assertEquals(1, BacteriaAnimation.attack(0, 10).weight, 1e-6);
        assertEquals(0.5f, BacteriaAnimation.attack(0, 23).weight, 1e-6);
        assertEquals(0, BacteriaAnimation.attack(0, 26).weight);
        assertEquals(BacteriaAnimation.attack(3, 30).joint[0][0], BacteriaAnimation.attack(7, 30).joint[0][0], "ids over 3 play the finisher");
        assertNotEquals(0, BacteriaAnimation.attack(3, 30).joint[0][0]);
    }

    @Test
    void interpolationKeepsItsEnds() {
        float[] turned = REST.clone();
        turned[0] = 2;
        turned[5] = (float) Math.sin(Math.PI / 4);
        turned[6] = (float) Math.cos(Math.PI / 4);
        assertArrayEquals(REST, BacteriaRig.interpolate(REST, turned, 0), 1e-6f);
        assertArrayEquals(turned, BacteriaRig.interpolate(REST, turned, 1), 1e-6f);
        assertEquals(1, BacteriaRig.interpolate(REST, turned, 0.5f)[0], 1e-6);
    }

    @Test
    void aRestPoseMovesNothingAndTheLiftOnlyRaises() {
        Matrix4f[] transforms = BacteriaRig.transforms(REST, new BacteriaAnimation.Pose());
        for (Matrix4f transform : transforms) assertTrue(transform.equals(new Matrix4f(), 1e-6f));
        assertEquals(0, BacteriaRig.groundLift(transforms, new float[][]{{0, 0.5f, 0}}));
        // The expected lift is the depth of the lowest point less 0.012: a point at -0.1 gives
        // 0.088, a point lowered to -1 gives 0.988, and a point above ground gives 0.
        assertEquals(0.088f, BacteriaRig.groundLift(transforms, new float[][]{{0, -0.1f, 0}}), 1e-6);
        Matrix4f[] lowered = BacteriaRig.transforms(REST, new BacteriaAnimation.Pose().root(0, -1, 0, 0, 0, 0));
        assertEquals(-1, lowered[5].transformPosition(new Vector3f()).y, 1e-6);
        assertEquals(0.988f, BacteriaRig.groundLift(lowered, new float[][]{{0, 0, 0}}), 1e-6);
    }
}
