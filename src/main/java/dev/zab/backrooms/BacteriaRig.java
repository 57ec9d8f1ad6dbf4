/*
 * Turns a pose of 30 joints into one model matrix per joint. Joint data is a flat float array of 7
 * values per joint: a rest position and a quaternion x, y, z, w. interpolate blends two such
 * arrays, and transforms combines one with a BacteriaAnimation.Pose of Euler angles in degrees.
 * Each joint's pose rotation is applied about its rest position on top of its parent's, and joint
 * 7's rest position is the pivot for the pose's root offset and rotation. groundLift measures how
 * far the posed mesh sinks below zero.
 */
package dev.zab.backrooms;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BacteriaRig {
    private BacteriaRig() {}
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * Lerps the three position values and slerps the quaternion for each 7-value joint; b must be
     * at least as long as a. Example: positions 0 and 2 at t = 0.25 give 0.5.
     */
    public static float[] interpolate(float[] a, float[] b, float t) {
        var out = new float[a.length];
        for (int i = 0; i < a.length; i += 7) {
            for (int j = 0; j < 3; j++) out[i + j] = lerp(a[i + j], b[i + j], t);
            var rotation = new Quaternionf(a[i + 3], a[i + 4], a[i + 5], a[i + 6]).slerp(new Quaternionf(b[i + 3], b[i + 4], b[i + 5], b[i + 6]), t).normalize();
            out[i + 3] = rotation.x; out[i + 4] = rotation.y; out[i + 5] = rotation.z; out[i + 6] = rotation.w;
        }
        return out;
    }

    private static Matrix4f rotate(Matrix4f matrix, float x, float y, float z) {
        return matrix.rotateXYZ((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }

    /**
     * Recursive and memoised: a joint's matrix is its parent's (or root for a negative parent),
     * rotated by pose.joint[joint] degrees about the joint's rest position converted by (-x, z,
     * y). The cache computes each joint once per transforms call.
     */
    private static Matrix4f delta(int joint, float[] values, BacteriaAnimation.Pose pose, Matrix4f root, Matrix4f[] cache) {
        if (cache[joint] != null) return cache[joint];
        int parent = BacteriaAnimation.PARENT[joint];
        var matrix = new Matrix4f(parent < 0 ? root : delta(parent, values, pose, root, cache));
        int k = joint * 7;
        float x = -values[k], y = values[k + 2], z = values[k + 1];
        var rotation = pose.joint[joint];
        matrix.translate(x, y, z);
        rotate(matrix, rotation[0], rotation[1], rotation[2]);
        matrix.translate(-x, -y, -z);
        return cache[joint] = matrix;
    }

    public static Matrix4f[] transforms(float[] values, BacteriaAnimation.Pose pose) {
        int k = 7 * 7;
        float x = -values[k], y = values[k + 2], z = values[k + 1];
        var root = new Matrix4f().translation(pose.x, pose.y, pose.z).translate(x, y, z);
        rotate(root, pose.rx, pose.ry, pose.rz);
        root.translate(-x, -y, -z);
        var cache = new Matrix4f[30];
        var output = new Matrix4f[30];
        for (int i = 0; i < 30; i++) {
            k = i * 7;
            // Moves a pivot-relative part vertex to the joint's rest position and orientation,
            // with the quaternion's axes swapped to match, then applies the posed delta.
            output[i] = new Matrix4f(delta(i, values, pose, root, cache)).translate(-values[k], values[k + 2], values[k + 1]).rotate(new Quaternionf(-values[k + 3], values[k + 5], values[k + 4], values[k + 6]).normalize());
        }
        return output;
    }

    public static float groundLift(Matrix4f[] transforms, float[][] vertices) {
        float minimum = Float.POSITIVE_INFINITY;
        var point = new Vector3f();
        for (int p = 0; p < vertices.length; p++) for (int i = 0; i < vertices[p].length; i += 3) {
            point.set(vertices[p][i], vertices[p][i + 1], vertices[p][i + 2]);
            transforms[p].transformPosition(point);
            minimum = Math.min(minimum, point.y);
        }
        // Puts the lowest point at -0.012: a minimum of -0.2 gives 0.188, and a mesh already above
        // -0.012 gets 0.
        return Math.max(0, -0.012f - minimum);
    }
}
