// Stand-in for Minecraft's Font: measures and draws text with an AWT font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int f_92710_ = 9;
    /**
     * Widgets come from an AWT sans-serif font, so they differ from Minecraft's glyph widths.
     */
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = graphics.getFontMetrics(awtFont);
        graphics.dispose();
    }

    public int m_92895_(String text) {
        return metrics.stringWidth(text);
    }
}
