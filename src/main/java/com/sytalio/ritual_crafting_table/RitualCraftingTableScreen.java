/*
 * Draws the ritual table's container screen from separate textures and turns two kinds of click
 * into server packets. Every texture is drawn at a RitualCraftingTableMenu coordinate plus the
 * f_97735_/f_97736_ offset. The two clicks are the invisible button over the lock box and
 * Alt+left-click on a template slot. State is re-read every frame from f_97732_ and its block
 * entity: arrow progress, lock state, per-slot empty locks and the visible pedestal count. That
 * count, clamped to 1..WIDE_COLUMNS, is shared by the slot strips, the empty-lock overlay and the
 * click hit test, so all three agree. register must be given an event bus so client setup binds
 * this screen to the menu type.
 */
package com.sytalio.ritual_crafting_table;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

public class RitualCraftingTableScreen extends AbstractContainerScreen<RitualCraftingTableMenu> {
    private static final ResourceLocation BACKGROUND = texture("background");
    private static final ResourceLocation PLAYER_INVENTORY = texture("player_inventory");
    private static final ResourceLocation PLAYER_HOTBAR = texture("player_hotbar");
    private static final ResourceLocation SLOT_HEAD = texture("slot_head");
    private static final ResourceLocation SLOT_MIDDLE = texture("slot_middle");
    private static final ResourceLocation SLOT_TAIL = texture("slot_tail");
    /**
     * The _1 textures are drawn for the template row and the plain ones for the ingredient row;
     * slotTexture chooses between the two sets.
     */
    private static final ResourceLocation SLOT_HEAD_TEMPLATE = texture("slot_head_1");
    private static final ResourceLocation SLOT_MIDDLE_TEMPLATE = texture("slot_middle_1");
    private static final ResourceLocation SLOT_TAIL_TEMPLATE = texture("slot_tail_1");
    private static final ResourceLocation INPUT_LABEL = texture("input_label");
    private static final ResourceLocation TEMPLATE_LABEL = texture("template_label");
    private static final ResourceLocation LOCK_FRAME = texture("lock_frame");
    private static final ResourceLocation LOCK_LOCKED = texture("lock_locked");
    private static final ResourceLocation LOCK_UNLOCKED = texture("lock_unlocked");
    private static final ResourceLocation ACTIVATION = texture("activation");
    private static final ResourceLocation OUTPUT = texture("output");
    private static final ResourceLocation IDENTITY = texture("identity");
    private static final ResourceLocation ARROW = texture("arrow");
    private static final ResourceLocation ARROW_PROGRESS = texture("arrow_progress");
    /**
     * Filled lazily by textureSize for each texture. Entries are never removed, fallback sizes
     * included, so they live as long as this screen instance.
     */
    private final Map<ResourceLocation, TextureSize> textureSizes = new HashMap<>();

    public RitualCraftingTableScreen(RitualCraftingTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The panel size is taken from the menu, so the offsets used for drawing and hit testing
        // line up with the menu's own layout; the height comes from a method, not a constant.
        this.f_97726_ = RitualCraftingTableMenu.IMAGE_WIDTH;
        this.f_97727_ = RitualCraftingTableMenu.imageHeight();
        this.f_97730_ = 0;
        this.f_97731_ = 0;
        this.f_97728_ = 0;
        this.f_97729_ = 0;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Covers the same lock box that drawLock paints. The packet carries no state, so the client
        // never sends which way the lock should go.
        this.m_142416_(new InvisibleButton(this.f_97735_ + RitualCraftingTableMenu.LOCK_BUTTON_X,
                this.f_97736_ + RitualCraftingTableMenu.LOCK_BUTTON_Y, RitualCraftingTableMenu.LOCK_BUTTON_WIDTH,
                RitualCraftingTableMenu.LOCK_BUTTON_HEIGHT,
                button -> ModNetworking.CHANNEL.sendToServer(new ServerboundToggleTemplateLockPacket())));
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Each blit scales the whole source image into the target box, so here a 512x452 file
        // fills IMAGE_WIDTH x IMAGE_HEIGHT. Later draws paint over earlier ones, which is why the
        // background comes first.
        blit(guiGraphics, BACKGROUND, 0, 0, RitualCraftingTableMenu.IMAGE_WIDTH, RitualCraftingTableMenu.IMAGE_HEIGHT, 512, 452);
        // Source 58x60 is drawn at 29x30, half size. Most panels below are shrunk roughly 2:1 the
        // same way, such as the inventory, which goes from 315x106 to 162x54.
        blit(guiGraphics, ACTIVATION, RitualCraftingTableMenu.ACTIVATION_TEXTURE_X, RitualCraftingTableMenu.ACTIVATION_TEXTURE_Y,
                29, 30, 58, 60);
        blit(guiGraphics, OUTPUT, RitualCraftingTableMenu.OUTPUT_TEXTURE_X, RitualCraftingTableMenu.OUTPUT_TEXTURE_Y, 19, 30, 38, 59);
        blit(guiGraphics, IDENTITY, RitualCraftingTableMenu.IDENTITY_TEXTURE_X, RitualCraftingTableMenu.IDENTITY_TEXTURE_Y,
                24, 29, 47, 57);
        drawArrow(guiGraphics);
        drawLock(guiGraphics);
        blit(guiGraphics, INPUT_LABEL, RitualCraftingTableMenu.INPUT_LABEL_TEXTURE_X, RitualCraftingTableMenu.INPUT_LABEL_TEXTURE_Y,
                24, 12, 47, 23);
        blit(guiGraphics, TEMPLATE_LABEL, RitualCraftingTableMenu.TEMPLATE_LABEL_TEXTURE_X,
                RitualCraftingTableMenu.TEMPLATE_LABEL_TEXTURE_Y, 24, 12, 47, 23);
        drawSegmentedSlots(guiGraphics, RitualCraftingTableMenu.INGREDIENT_TEXTURE_X, RitualCraftingTableMenu.INGREDIENT_TEXTURE_Y, false);
        drawSegmentedSlots(guiGraphics, RitualCraftingTableMenu.TEMPLATE_TEXTURE_X, RitualCraftingTableMenu.TEMPLATE_TEXTURE_Y, true);
        // Comes after both slot strips, so the overlay squares land on top of the template slot
        // frames.
        drawTemplateEmptyLocks(guiGraphics);
        blit(guiGraphics, PLAYER_INVENTORY, RitualCraftingTableMenu.PLAYER_INVENTORY_TEXTURE_X,
                RitualCraftingTableMenu.PLAYER_INVENTORY_TEXTURE_Y, 162, 54, 315, 106);
        blit(guiGraphics, PLAYER_HOTBAR, RitualCraftingTableMenu.PLAYER_HOTBAR_TEXTURE_X, RitualCraftingTableMenu.PLAYER_HOTBAR_TEXTURE_Y,
                162, 19, 315, 37);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The call order sets paint order: m_280273_ first, then the superclass, then m_280072_.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
        // Drawn last so the debug overlay sits above everything else on the screen.
        RitualUiDebug.render(guiGraphics, this.f_97732_, this.f_97735_, this.f_97736_);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click (button 0) with either Alt key held on a template slot is taken here.
        // Any other click, including Alt-clicks outside the template row, falls through to the
        // superclass.
        if (button == 0 && isAltPressed()) {
            int templateSlot = templateSlotAt(mouseX, mouseY);
            if (templateSlot >= 0) {
                ModNetworking.CHANNEL.sendToServer(new ServerboundToggleTemplateSlotEmptyLockPacket(templateSlot));
                // Returning true consumes the click, so the superclass never treats it as a normal
                // slot click.
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The empty body means nothing is drawn at this stage.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    private void drawArrow(GuiGraphics guiGraphics) {
        blit(guiGraphics, ARROW, RitualCraftingTableMenu.ARROW_TEXTURE_X, RitualCraftingTableMenu.ARROW_TEXTURE_Y, 35, 17, 70, 33);
        // The block entity scales progress to the 35-pixel arrow width, so 0 means nothing is
        // drawn over the empty arrow.
        int progress = this.f_97732_.getBlockEntity().getArrowProgress(35);
        if (progress > 0) {
            // Draws only the left `progress` pixels, sampling progress*2 columns of the 70x33
            // source. For example, progress 10 shows the left 20 source columns squeezed into 10
            // pixels.
            guiGraphics.m_280411_(ARROW_PROGRESS, this.f_97735_ + RitualCraftingTableMenu.ARROW_TEXTURE_X,
                    this.f_97736_ + RitualCraftingTableMenu.ARROW_TEXTURE_Y, progress, 17, 0.0F, 0.0F, progress * 2, 33, 70, 33);
        }
    }

    private void drawLock(GuiGraphics guiGraphics) {
        // The frame is scaled from 25x27 into exactly the box covered by the InvisibleButton added
        // in m_7856_.
        blit(guiGraphics, LOCK_FRAME, RitualCraftingTableMenu.LOCK_BUTTON_X, RitualCraftingTableMenu.LOCK_BUTTON_Y,
                RitualCraftingTableMenu.LOCK_BUTTON_WIDTH, RitualCraftingTableMenu.LOCK_BUTTON_HEIGHT, 25, 27);
        // The sprite follows the client's block entity state, not the click itself, so it changes
        // only when that state changes.
        if (this.f_97732_.getBlockEntity().isTemplateLocked()) {
            blit(guiGraphics, LOCK_LOCKED, 11, 96, 9, 10, 17, 20);
        } else {
            blit(guiGraphics, LOCK_UNLOCKED, 9, 96, 11, 10, 21, 20);
        }
    }

    private void drawSegmentedSlots(GuiGraphics guiGraphics, int x, int y, boolean template) {
        // Clamped to 1..WIDE_COLUMNS: a count of 0 still draws one slot, and a count above
        // WIDE_COLUMNS draws WIDE_COLUMNS slots.
        int slots = Math.max(1, Math.min(RitualCraftingTableMenu.WIDE_COLUMNS, this.f_97732_.getVisiblePedestalSlots()));
        int currentX = x;
        for (int i = 0; i < slots; i++) {
            ResourceLocation texture = slotTexture(i, slots, template);
            int width = slotWidth(i, slots);
            // blitFull uses the file's real size for the source and falls back to 27x27 if it
            // can't be read.
            blitFull(guiGraphics, texture, currentX, y, width, 18, 27, 27);
            // The cursor moves by the drawn width, so the segments sit edge to edge.
            currentX += width;
        }
    }

    private void drawTemplateEmptyLocks(GuiGraphics guiGraphics) {
        int slots = Math.max(1, Math.min(RitualCraftingTableMenu.WIDE_COLUMNS, this.f_97732_.getVisiblePedestalSlots()));
        for (int i = 0; i < slots; i++) {
            if (this.f_97732_.getBlockEntity().isTemplateSlotEmptyLocked(i)) {
                int x = this.f_97735_ + RitualCraftingTableMenu.TEMPLATE_ROW_X + i * RitualCraftingTableMenu.SLOT_SPACING;
                int y = this.f_97736_ + RitualCraftingTableMenu.TEMPLATE_ROW_Y;
                // Fills the 16x16 item area of slot i with the given colour, leaving the slot
                // frame's border outside it.
                guiGraphics.m_280509_(x, y, x + 16, y + 16, 0x55FF3030);
            }
        }
    }

    private int templateSlotAt(double mouseX, double mouseY) {
        // Turns screen coordinates into panel-relative ones; the cast drops the fraction.
        int x = (int) mouseX - this.f_97735_;
        int y = (int) mouseY - this.f_97736_;
        int slots = Math.max(1, Math.min(RitualCraftingTableMenu.WIDE_COLUMNS, this.f_97732_.getVisiblePedestalSlots()));
        // The row band is 16 pixels tall from TEMPLATE_ROW_Y. A point above or below it returns -1
        // before any column is tested.
        if (y < RitualCraftingTableMenu.TEMPLATE_ROW_Y || y >= RitualCraftingTableMenu.TEMPLATE_ROW_Y + 16) {
            return -1;
        }
        // Slots are tested left to right and the first match wins. A point between two 16-pixel
        // slots, or beyond the last visible slot, returns -1.
        for (int i = 0; i < slots; i++) {
            int slotX = RitualCraftingTableMenu.TEMPLATE_ROW_X + i * RitualCraftingTableMenu.SLOT_SPACING;
            if (x >= slotX && x < slotX + 16) {
                return i;
            }
        }
        return -1;
    }

    private boolean isAltPressed() {
        // Polls the live key state of the game window at click time. Either Alt key counts.
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
    }

    private int slotWidth(int index, int slots) {
        return 18;
    }

    private ResourceLocation slotTexture(int index, int slots, boolean template) {
        // Chooses head, middle or tail by position. One slot gives head only, two give head then
        // tail, and four give head, middle, middle, tail.
        if (slots == 1 || index == 0) {
            return template ? SLOT_HEAD_TEMPLATE : SLOT_HEAD;
        }
        if (index == slots - 1) {
            return template ? SLOT_TAIL_TEMPLATE : SLOT_TAIL;
        }
        return template ? SLOT_MIDDLE_TEMPLATE : SLOT_MIDDLE;
    }

    private void blit(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height) {
        blit(guiGraphics, texture, x, y, width, height, width, height);
    }

    private void blit(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height,
                      int sourceWidth, int sourceHeight) {
        // UV starts at 0,0 and the region equals the declared texture size, so the whole image is
        // always sampled and stretched to width x height.
        guiGraphics.m_280411_(texture, this.f_97735_ + x, this.f_97736_ + y, width, height, 0.0F, 0.0F,
                sourceWidth, sourceHeight, sourceWidth, sourceHeight);
    }

    private void blitFull(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height,
                          int fallbackSourceWidth, int fallbackSourceHeight) {
        TextureSize source = textureSize(texture, fallbackSourceWidth, fallbackSourceHeight);
        blit(guiGraphics, texture, x, y, width, height, source.width(), source.height());
    }

    // Reads the real texture dimensions once and caches them; falls back to the given size if unavailable.
    private TextureSize textureSize(ResourceLocation texture, int fallbackWidth, int fallbackHeight) {
        // computeIfAbsent also caches the fallback. If the file can't be read on first use, the
        // fallback size stays for this screen's lifetime.
        return this.textureSizes.computeIfAbsent(texture, key -> {
            // With no f_96541_ the resource lookup is skipped and the fallback is returned.
            if (this.f_96541_ != null) {
                try {
                    Optional<Resource> resource = this.f_96541_.m_91098_().m_213713_(key);
                    if (resource.isPresent()) {
                        try (InputStream stream = resource.get().m_215507_(); NativeImage image = NativeImage.m_85058_(stream)) {
                            return new TextureSize(image.m_84982_(), image.m_85084_());
                        }
                    }
                } catch (IOException ignored) {
                }
            }
            // Reached when the resource is absent or reading it threw IOException.
            return new TextureSize(fallbackWidth, fallbackHeight);
        });
    }

    private record TextureSize(int width, int height) {
    }

    private static ResourceLocation texture(String name) {
        // For example, "arrow" becomes ritual_crafting_table:textures/gui/ritual_table/arrow.png.
        return new ResourceLocation("ritual_crafting_table", "textures/gui/ritual_table/" + name + ".png");
    }

    public static void register(IEventBus eventBus) {
        // Has to be called on the event bus that fires FMLClientSetupEvent, or the screen is never
        // bound to its menu type.
        eventBus.addListener(RitualCraftingTableScreen::onClientSetup);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // The binding runs through enqueueWork instead of directly inside the setup event handler.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.RITUAL_CRAFTING_TABLE.get(), RitualCraftingTableScreen::new));
    }

    /**
     * A clickable area with no look of its own; drawLock paints the art underneath it.
     */
    private static class InvisibleButton extends Button {
        InvisibleButton(int x, int y, int width, int height, OnPress onPress) {
            super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
        }

        /**
         * The empty body means the button draws nothing.
         */
        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        }
    }
}
