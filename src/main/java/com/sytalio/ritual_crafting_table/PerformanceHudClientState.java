/*
 * Holds the last flag and TPS the client received, which the overlay reads on each render; TPS
 * starts at 20 until the first update arrives.
 */
package com.sytalio.ritual_crafting_table;

public final class PerformanceHudClientState {
    private static boolean enabled;
    private static float tps = 20.0F;

    private PerformanceHudClientState() {
    }

    public static void update(boolean nextEnabled, float nextTps) {
        enabled = nextEnabled;
        // Clamps to the range 0 to 20, so 25 is stored as 20 and -1 as 0.
        tps = Math.max(0.0F, Math.min(20.0F, nextTps));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static float getTps() {
        return tps;
    }
}
