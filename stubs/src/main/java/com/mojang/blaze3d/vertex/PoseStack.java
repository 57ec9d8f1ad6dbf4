// Stand-in for Mojang's PoseStack: a stack of position and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose last = poses.peek(); poses.push(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal))); }

    public void m_85849_() { poses.pop(); }

    public Pose m_85850_() { return poses.peek(); }

    public void m_252781_(Quaternionf rotation) { poses.peek().pose.rotate(rotation); poses.peek().normal.rotate(rotation); }

    public void m_252880_(float x, float y, float z) { poses.peek().pose.translate(x, y, z); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }
    }
}
