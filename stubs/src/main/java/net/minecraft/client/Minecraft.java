// Stand-in for Minecraft's client: the window, local player, client level, screen, and the frame drawing of block entities and the GUI into an image.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.Connection;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    private final Window window;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ResourceManager resourceManager = ResourceManager.classPath();
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private Connection connection;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public Connection connection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public int m_260875_() {
        long now = System.nanoTime();
        while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > 1_000_000_000L) {
            frameTimes.pollFirst();
        }
        return frameTimes.size();
    }

    /**
     * Only stores the new screen and initialises it. Unlike Minecraft, which calls removed on the
     * old screen, this gives the old one no call. It also opens nothing in place of a null screen.
     */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.width(), window.height());
        }
    }

    public BufferedImage renderFrame(int mouseX, int mouseY) {
        frameTimes.addLast(System.nanoTime());
        if (f_91073_ != null) {
            PoseStack poseStack = new PoseStack();
            MultiBufferSource buffer = new MultiBufferSource() { };
            for (BlockEntity blockEntity : f_91073_.blockEntities().values()) {
                BlockEntityRenderer<BlockEntity> renderer = BlockEntityRenderers.get(blockEntity);
                if (renderer != null) {
                    poseStack.m_85836_();
                    // Translates by the raw block position, whereas Minecraft places block
                    // entities relative to the camera.
                    poseStack.m_252880_(blockEntity.m_58899_().m_123341_(), blockEntity.m_58899_().m_123342_(), blockEntity.m_58899_().m_123343_());
                    renderer.render(blockEntity, 0.0F, poseStack, buffer, 0xF000F0, 0);
                    poseStack.m_85849_();
                }
            }
        }
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(window.width(), window.height(), BufferedImage.TYPE_INT_ARGB));
        // Posts only the Post event for each overlay, ignores the hide-GUI option and draws no
        // vanilla HUD. Forge also posts a cancellable Pre event for each overlay.
        if (f_91074_ != null) {
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
            }
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics.getImage();
    }
}
