// Stand-in for Mojang's Window: the game window's handle, size and the key state the host sets.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Window {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Window> WINDOWS = new ConcurrentHashMap<>();

    /**
     * Handles count up from 1 in this stub, whereas Minecraft's window handle is a GLFW window
     * pointer that GLFW calls accept.
     */
    private final long handle = NEXT_HANDLE.getAndIncrement();
    private final int width;
    private final int height;
    private final Set<Integer> keysDown = new HashSet<>();

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        WINDOWS.put(handle, this);
    }

    public static Window byHandle(long handle) {
        return WINDOWS.get(handle);
    }

    public long m_85439_() {
        return handle;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public synchronized void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    public synchronized boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void close() {
        WINDOWS.remove(handle);
    }
}
