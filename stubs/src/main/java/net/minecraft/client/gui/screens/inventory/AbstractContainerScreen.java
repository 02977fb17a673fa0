// Stand-in for Minecraft's AbstractContainerScreen: draws a menu's background, slots, labels and tooltip, and turns mouse clicks into slot clicks.
package net.minecraft.client.gui.screens.inventory;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 72;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97735_;
    protected int f_97736_;
    protected Slot f_97734_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = inventory.f_35978_.m_5446_();
    }

    @Override
    public T m_6262_() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) {
                continue;
            }
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            ItemStack stack = slot.m_7993_();
            graphics.m_280480_(stack, x, y);
            // The count starts at a fixed offset from the slot, where Minecraft right-aligns it to
            // the slot's edge.
            if (stack.m_41613_() > 1) {
                graphics.m_280056_(f_96547_, Integer.toString(stack.m_41613_()), x + 11, y + 9, 0xFFFFFFFF, true);
            }
            if (isHovering(slot, mouseX, mouseY)) {
                f_97734_ = slot;
                graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280480_(f_97732_.m_142621_(), mouseX - 8, mouseY - 8);
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, f_96539_.getString(), f_97735_ + f_97728_, f_97736_ + f_97729_, 0xFF404040, false);
        graphics.m_280056_(f_96547_, f_169604_.getString(), f_97735_ + f_97730_, f_97736_ + f_97731_, 0xFF404040, false);
    }

    /**
     * The tooltip text is the stack's toString in a plain box, not the item's tooltip lines in
     * Minecraft's tooltip style.
     */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97734_ != null && f_97732_.m_142621_().m_41619_() && f_97734_.m_6657_()) {
            String text = f_97734_.m_7993_().toString();
            graphics.m_280509_(mouseX + 10, mouseY - 12, mouseX + 14 + f_96547_.m_92895_(text), mouseY, 0xF0100010);
            graphics.m_280056_(f_96547_, text, mouseX + 12, mouseY - 10, 0xFFFFFFFF, true);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_;
        double y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot clicked = null;
        // When slots overlap the last one listed wins, whereas Minecraft's lookup returns the
        // first.
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && isHovering(slot, mouseX, mouseY)) {
                clicked = slot;
            }
        }
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_ || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        if (clicked == null && !outside) {
            return false;
        }
        long window = f_96541_.m_91268_().m_85439_();
        boolean shift = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        // Every button maps to PICKUP or QUICK_MOVE. Minecraft also handles double clicks, drags
        // across slots, and hotbar, clone and throw clicks.
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, clicked == null ? -999 : clicked.f_40219_, button,
                shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, f_96541_.f_91074_);
        return true;
    }
}
