// Stand-in for Minecraft's player Inventory: 36 main slots, the selected hotbar slot, adding stacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final Player f_35978_;
    public int f_35977_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    /**
     * Only the 36 main slots count here. The real inventory also holds the armour and offhand
     * slots.
     */
    @Override
    public int m_6643_() {
        return f_35974_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_35974_.size() ? f_35974_.get(slot) : ItemStack.f_41583_;
    }

    /**
     * Unlike the real inventory, a slot outside 0 to 35 throws IndexOutOfBoundsException.
     */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_35974_.set(slot, stack);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = stack.m_255036_(Math.min(amount, stack.m_41613_()));
        stack.m_41774_(removed.m_41613_());
        if (stack.m_41619_()) {
            f_35974_.set(slot, ItemStack.f_41583_);
        }
        return removed;
    }

    @Override
    public void m_6596_() {
        timesChanged++;
    }

    public int m_36072_() {
        return timesChanged;
    }

    // True when some of the stack was taken; what did not fit stays in the stack.
    public boolean m_36054_(ItemStack stack) {
        // Partial stacks are merged starting from slot 0, whereas the real method tries the
        // selected slot first.
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack existing = f_35974_.get(i);
                if (pass == 0 && !existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    int moved = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
                    existing.m_41769_(Math.max(0, moved));
                    stack.m_41774_(Math.max(0, moved));
                } else if (pass == 1 && existing.m_41619_()) {
                    int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                    f_35974_.set(i, stack.m_255036_(moved));
                    stack.m_41774_(moved);
                }
            }
        }
        m_6596_();
        return stack.m_41613_() < before;
    }
}
