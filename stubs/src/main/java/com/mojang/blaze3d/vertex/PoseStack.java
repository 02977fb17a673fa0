// Stand-in for Mojang's PoseStack: a stack of JOML model matrices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void m_85849_() {
        if (stack.size() == 1) {
            throw new IllegalStateException("PoseStack pop without push");
        }
        stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /**
     * No normal matrix is kept, so rotations turn only the pose, unlike Minecraft, which rotates
     * both.
     */
    public void m_252781_(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    public Matrix4f matrix() {
        return stack.peek();
    }

    public int depth() {
        return stack.size() - 1;
    }
}
