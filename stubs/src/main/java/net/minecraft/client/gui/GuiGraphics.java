// Stand-in for Minecraft's GuiGraphics: paints fills, text, texture blits and flat item squares onto a BufferedImage.
package net.minecraft.client.gui;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class GuiGraphics {
    /**
     * This cache lives for the whole run and nothing clears it, whereas Minecraft reloads textures
     * when resources are reloaded.
     */
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();
    private static final ResourceManager RESOURCES = ResourceManager.classPath();

    private final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage target) {
        this.image = target;
        this.graphics = target.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    public BufferedImage getImage() {
        return image;
    }

    public int m_280182_() {
        return image.getWidth();
    }

    public int m_280206_() {
        return image.getHeight();
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // Returns the x just past the drawn text. A colour with no alpha bits is drawn opaque.
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        graphics.setFont(font.awtFont);
        int baseline = y + 7; // capitals fill the 9 px line from y to y + 7, as in Minecraft's font
        if (shadow) {
            int shadowColor = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
            graphics.setColor(new Color(shadowColor, true));
            graphics.drawString(text, x + 1, baseline + 1);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, baseline);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    // Draws the region (u, v, uWidth, vHeight) of a textureWidth x textureHeight texture scaled into width x height at x, y.
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        Optional<BufferedImage> source = TEXTURES.computeIfAbsent(texture, GuiGraphics::load);
        if (source.isEmpty()) {
            drawMissing(x, y, width, height);
            return;
        }
        BufferedImage sourceImage = source.get();
        double scaleX = (double) sourceImage.getWidth() / textureWidth;
        double scaleY = (double) sourceImage.getHeight() / textureHeight;
        int sx1 = (int) Math.round(u * scaleX);
        int sy1 = (int) Math.round(v * scaleY);
        int sx2 = (int) Math.round((u + uWidth) * scaleX);
        int sy2 = (int) Math.round((v + vHeight) * scaleY);
        graphics.drawImage(sourceImage, x, y, x + width, y + height, sx1, sy1, sx2, sy2, null);
    }

    // Draws an item as a flat 16x16 square whose colour comes from the item's id.
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        int rgb = String.valueOf(stack.m_41720_()).hashCode() & 0xFFFFFF;
        m_280509_(x, y, x + 16, y + 16, 0xFF000000 | rgb);
    }

    private void drawMissing(int x, int y, int width, int height) {
        for (int dy = 0; dy < height; dy += 4) {
            for (int dx = 0; dx < width; dx += 4) {
                int color = ((dx + dy) / 4 % 2 == 0) ? 0xFFF800F8 : 0xFF000000;
                m_280509_(x + dx, y + dy, x + Math.min(dx + 4, width), y + Math.min(dy + 4, height), color);
            }
        }
    }

    private static Optional<BufferedImage> load(ResourceLocation texture) {
        Optional<Resource> resource = RESOURCES.m_213713_(texture);
        if (resource.isEmpty()) {
            return Optional.empty();
        }
        try (InputStream stream = resource.get().m_215507_()) {
            return Optional.ofNullable(ImageIO.read(stream));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read texture " + texture, e);
        }
    }
}
