/*
 * Checks the performance HUD end to end. PerformanceHudEvents.setEnabled stores the choice and
 * sends a ClientboundPerformanceHudPacket, the server repeats it every 20 ticks while enabled and
 * again on login, and the client draws FPS and TPS in a panel. Frames are compared through an
 * opacity mask, so only where text lands is tested, not the panel's colours.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

class PerformanceHudTest {
    /**
     * Expected left edge of the panel: 91 pixels left of the centre of the 854 by 480 frame, so
     * 427 - 91 = 336.
     */
    private static final int LEFT = 854 / 2 - 91;
    /**
     * Expected panel top before any health change: 480 - 39 - 27 = 414.
     */
    private static final int TOP = 480 - 39 - 27;

    @Test
    void enabledPlayerSeesFpsAndTheServersTpsAboveTheHotbar(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder);
        ServerPlayer player = world.player("Alex", 0);
        world.host.tick(20);
        PerformanceHudEvents.setEnabled(player, true);

        assertTrue(lastHud(player).enabled() && PerformanceHudClientState.isEnabled());
        // The client must show 1000 divided by the server's m_129903_ value, capped at 20: a value
        // of 40 gives 25, shown as 20, while 62.5 gives 16.
        assertEquals(Math.min(20.0F, 1000.0F / world.host.server.m_129903_()), PerformanceHudClientState.getTps());
        assertPanelAt(world.host.client, TOP);
    }

    @Test
    void serverResendsEveryTwentyTicksOnlyWhileEnabledAndDisablingHides(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder);
        ServerPlayer player = world.player("Alex", 0);
        PerformanceHudEvents.setEnabled(player, true);
        List<Object> sent = player.connection.sentToClient();
        // Only packets sent after enabling are counted.
        sent.clear();
        // Ticks until the first periodic send, at most 20, so the counts below start exactly at a
        // resend.
        for (int i = 0; i < 20 && sent.isEmpty(); i++) {
            world.host.tick(1);
        }
        assertEquals(1, sent.size());
        // Nineteen more ticks send nothing; the twentieth sends the second packet.
        world.host.tick(19);
        assertEquals(1, sent.size());
        world.host.tick(1);
        assertEquals(2, sent.size());
        assertTrue(lastHud(player).enabled());

        PerformanceHudEvents.setEnabled(player, false);
        // Disabling sends its own packet, the third, and clears the client state at once.
        assertFalse(lastHud(player).enabled() || PerformanceHudClientState.isEnabled());
        assertFalse(textIn(world.host.client.renderFrame(0, 0), TOP).contains("#"));
        world.host.tick(40);
        // Forty ticks while disabled add no packet.
        assertEquals(3, sent.size());
    }

    @Test
    void loginSendsTheStoredChoice(@TempDir Path folder) throws Exception {
        TestWorld world = new TestWorld(folder);
        ServerPlayer player = world.player("Alex", 0);
        assertFalse(lastHud(player).enabled());
        PerformanceHudEvents.setEnabled(player, true);

        // The restarted host must read the stored choice back for the same name and send it on
        // login.
        ServerPlayer again = world.host.restart().login("Alex", 0, TestWorld.TABLE);
        assertTrue(lastHud(again).enabled());
    }

    @Test
    void panelRisesOneRowPerExtraRowOfHeartsAndHidesWithTheGui(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder);
        PerformanceHudEvents.setEnabled(world.player("Alex", 0), true);
        LocalPlayer self = world.host.client.f_91074_;
        // Max health 40 lifts the panel 7 pixels to 407, and m_7911_(1.0F) lifts it 7 more to 400.
        self.setMaxHealth(40.0F);
        assertPanelAt(world.host.client, TOP - 7);
        self.m_7911_(1.0F);
        assertPanelAt(world.host.client, TOP - 14);

        world.host.client.f_91066_.f_92062_ = true;
        // With f_92062_ true, the panel's rows hold no opaque pixel.
        assertFalse(textIn(world.host.client.renderFrame(0, 0), TOP - 14).contains("#"));
    }

    private static ClientboundPerformanceHudPacket lastHud(ServerPlayer player) {
        List<Object> sent = player.connection.sentToClient();
        // Throws a ClassCastException if the last packet sent to this player is of another type,
        // and an IndexOutOfBoundsException if none was sent.
        return (ClientboundPerformanceHudPacket) sent.get(sent.size() - 1);
    }

    // The drawn frame's text must match the four texts drawn alone where the panel puts them.
    private static void assertPanelAt(Minecraft client, int top) {
        BufferedImage frame = client.renderFrame(0, 0);
        // Locale.ROOT keeps the decimal point a dot, as in 20.0, whatever the default locale.
        String tps = String.format(Locale.ROOT, "%.1f", PerformanceHudClientState.getTps());
        GuiGraphics expected = new GuiGraphics(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        Font font = new Font();
        // The offsets 7, 29, 63 and 85 from LEFT, at y = top + 3, are the layout the panel is
        // expected to use.
        expected.m_280056_(font, "FPS", LEFT + 7, top + 3, -1, false);
        expected.m_280056_(font, Integer.toString(client.m_260875_()), LEFT + 29, top + 3, -1, false);
        expected.m_280056_(font, "TPS", LEFT + 63, top + 3, -1, false);
        expected.m_280056_(font, tps, LEFT + 85, top + 3, -1, false);
        assertTrue(textIn(frame, top).contains("#"));
        assertEquals(textIn(expected.getImage(), top), textIn(frame, top));
    }

    // Text is drawn opaque; the panel under it (body, divider) is translucent, its edge and bar lie outside.
    private static String textIn(BufferedImage image, int top) {
        StringBuilder mask = new StringBuilder();
        // Scans 14 rows, top + 1 to top + 14, and 110 columns, LEFT + 2 to LEFT + 111 (338 to
        // 447). It marks # where alpha, the top byte of the ARGB pixel, is 255.
        for (int y = top + 1; y < top + 15; y++) {
            for (int x = LEFT + 2; x < LEFT + 112; x++) {
                mask.append(image.getRGB(x, y) >>> 24 == 255 ? '#' : '.');
            }
            mask.append('\n');
        }
        return mask.toString();
    }
}
