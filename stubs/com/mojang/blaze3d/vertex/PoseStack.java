// Plain stand-in for com.mojang.blaze3d.vertex.PoseStack, written for this mod: a stack of transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class PoseStack {
    /** The top entry is the current transform; the stack always holds at least one. */
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose)));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("popPose without pushPose");
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
    }

    public Pose last() {
        return poses.peek();
    }

    /** Where a point lands under the current transform. */
    public Vector3f transform(float x, float y, float z) {
        return last().pose.transformPosition(new Vector3f(x, y, z));
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }
    }
}
