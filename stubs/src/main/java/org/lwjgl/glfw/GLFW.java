// Stand-in for LWJGL's GLFW key query: the window is the host's, so a key's state is read from the host's Window.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_ALT = 342;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_ALT = 346;

    private GLFW() {
    }

    public static int glfwGetKey(long window, int key) {
        Window target = Window.byHandle(window);
        return target != null && target.isKeyDown(key) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
