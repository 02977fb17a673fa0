/*
 * Draws a small FPS/TPS panel on the client right after the health overlay, but only when the
 * received state is enabled. It reads FPS from the client and TPS from PerformanceHudClientState.
 * It colours each number by thresholds and places the panel above the heart rows.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class PerformanceHudOverlay {
    private static final int WIDTH = 112;
    private static final int HEIGHT = 15;

    private PerformanceHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Reacting only to this single overlay's Post event means the panel is drawn once per
        // frame, after the hearts.
        if (!PerformanceHudClientState.isEnabled() || !VanillaGuiOverlay.PLAYER_HEALTH.id().equals(event.getOverlay().id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Nothing is drawn when there is no local player or when this option field is true.
        if (player == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        int fps = minecraft.m_260875_();
        float tps = PerformanceHudClientState.getTps();
        int fpsColor = metricColor(fps, 60.0F, 30.0F);
        int tpsColor = metricColor(tps, 18.0F, 15.0F);
        String fpsText = Integer.toString(fps);
        // Rounds to tenths for one decimal place, so 19.96 becomes 200 and prints as 20.0, and
        // 17.44 becomes 174 and prints as 17.4.
        int tpsTenths = Math.round(tps * 10.0F);
        String tpsText = tpsTenths / 10 + "." + Math.abs(tpsTenths % 10);

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        // Shift the panel up for each additional row of hearts (health plus absorption)
        int extraHealthRows = Math.max(0, (int) Math.ceil((player.m_21233_() + player.m_6103_()) / 20.0F) - 1);
        int left = Math.max(4, graphics.m_280182_() / 2 - 91);
        // A sum of 40 gives two heart rows, so one extra row lifts the panel by 7 pixels; the
        // floor of 4 keeps it on screen.
        int top = Math.max(4, graphics.m_280206_() - 39 - 27 - extraHealthRows * 7);

        graphics.m_280509_(left + 2, top + 2, left + WIDTH + 2, top + HEIGHT + 2, 0x55000000);
        graphics.m_280509_(left, top, left + WIDTH, top + HEIGHT, 0xD912171C);
        graphics.m_280509_(left, top, left + WIDTH, top + 1, 0xFF34414B);
        // The left accent strip uses the TPS colour.
        graphics.m_280509_(left, top, left + 2, top + HEIGHT, tpsColor);
        // This divider at offset 56 splits the 112-wide panel into an FPS half and a TPS half.
        graphics.m_280509_(left + 56, top + 3, left + 57, top + HEIGHT - 3, 0x665A6872);

        int textY = top + 3;
        graphics.m_280056_(font, "FPS", left + 7, textY, 0xFF9EABB4, false);
        graphics.m_280056_(font, fpsText, left + 29, textY, fpsColor, false);
        graphics.m_280056_(font, "TPS", left + 63, textY, 0xFF9EABB4, false);
        graphics.m_280056_(font, tpsText, left + 85, textY, tpsColor, false);
    }

    /**
     * Higher values are better: a value at or above good gets the first colour, at or above
     * warning the second, and anything else the third. For example, 45 FPS with thresholds 60 and
     * 30 gets the second colour.
     */
    private static int metricColor(float value, float good, float warning) {
        if (value >= good) {
            return 0xFF62D98B;
        }
        if (value >= warning) {
            return 0xFFF1C75B;
        }
        return 0xFFFF6B6B;
    }
}
