// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, click handling, stack moving and change broadcast.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final Set<Slot> dragSlots = new HashSet<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack lastCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    public boolean m_5622_(Slot slot) {
        return true;
    }

    /**
     * Minecraft sends every slot and the carried stack here; this stub only runs the change check,
     * so slots that start empty are not sent.
     */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_38946_();
    }

    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_150942_(current, lastSlots.get(i)) || current.m_41613_() != lastSlots.get(i).m_41613_()) {
                lastSlots.set(i, current.m_41777_());
                if (synchronizer != null) {
                    synchronizer.m_142074_(this, i, current.m_41777_());
                }
            }
        }
        if (!ItemStack.m_150942_(carried, lastCarried) || carried.m_41613_() != lastCarried.m_41613_()) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.m_142529_(this, carried.m_41777_());
            }
        }
    }

    /**
     * Minecraft does this only for a server player, putting the stack back, or dropping it if the
     * player is dead or gone; this stub does both, for any player.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.m_150109_();
        if (clickType == ClickType.QUICK_CRAFT) {
            quickCraft(slotId, button, player);
            return;
        }
        dragSlots.clear();
        if (slotId == -999 && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)) {
            if (!carried.m_41619_()) {
                player.m_36176_(button == 0 ? carried : carried.m_255036_(1), true);
                carried = button == 0 ? ItemStack.f_41583_ : carried.m_255036_(carried.m_41613_() - 1);
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack slotStack = slot.m_7993_();
        switch (clickType) {
            case PICKUP -> pickup(slot, slotStack, button, player);
            case QUICK_MOVE -> {
                if (!slot.m_8010_(player)) {
                    return;
                }
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
            }
            // Minecraft accepts this click only for buttons 0 to 8 and 40; this stub uses any
            // button as the inventory index.
            case SWAP -> {
                ItemStack hotbar = inventory.m_8020_(button);
                if (hotbar.m_41619_() && slotStack.m_41619_()) {
                    return;
                }
                if (hotbar.m_41619_()) {
                    if (slot.m_8010_(player)) {
                        ItemStack taken = slot.m_150647_(slotStack.m_41613_(), slotStack.m_41613_(), player);
                        inventory.m_6836_(button, taken);
                        slot.m_142406_(player, taken);
                    }
                } else if (slotStack.m_41619_()) {
                    if (slot.m_5857_(hotbar)) {
                        int count = Math.min(slot.m_5866_(hotbar), hotbar.m_41613_());
                        slot.m_269060_(hotbar.m_255036_(count));
                        hotbar.m_41774_(count);
                        inventory.m_6836_(button, hotbar.m_41619_() ? ItemStack.f_41583_ : hotbar);
                    }
                } else if (slot.m_8010_(player) && slot.m_5857_(hotbar) && hotbar.m_41613_() <= slot.m_5866_(hotbar)) {
                    ItemStack taken = slot.m_150647_(slotStack.m_41613_(), slotStack.m_41613_(), player);
                    slot.m_269060_(hotbar);
                    inventory.m_6836_(button, taken);
                    slot.m_142406_(player, taken);
                }
            }
            case CLONE -> {
                if (player.m_150110_().f_35937_ && carried.m_41619_() && slot.m_6657_()) {
                    carried = slotStack.m_255036_(slotStack.m_41741_());
                }
            }
            case THROW -> {
                if (carried.m_41619_() && slot.m_6657_() && slot.m_8010_(player)) {
                    ItemStack thrown = slot.m_150647_(button == 0 ? 1 : slotStack.m_41613_(), Integer.MAX_VALUE, player);
                    player.m_36176_(thrown, true);
                }
            }
            // Minecraft makes two passes, the first skipping full stacks, and walks the slots
            // backwards unless the button is 0; this stub makes one forward pass and ignores the
            // button.
            case PICKUP_ALL -> {
                if (!carried.m_41619_() && (!slot.m_6657_() || !slot.m_8010_(player))) {
                    for (Slot other : f_38839_) {
                        if (carried.m_41613_() >= carried.m_41741_()) {
                            break;
                        }
                        ItemStack stack = other.m_7993_();
                        if (!stack.m_41619_() && ItemStack.m_150942_(stack, carried) && other.m_8010_(player)) {
                            ItemStack taken = other.m_150647_(stack.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                            carried.m_41769_(taken.m_41613_());
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    private void pickup(Slot slot, ItemStack slotStack, int button, Player player) {
        if (slotStack.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = button == 0 ? slotStack.m_41613_() : (slotStack.m_41613_() + 1) / 2;
                carried = slot.m_150647_(count, Integer.MAX_VALUE, player);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(slotStack, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack taken = slot.m_150647_(slotStack.m_41613_(), Integer.MAX_VALUE, player);
                    slot.m_269060_(carried);
                    carried = taken;
                    slot.m_142406_(player, taken);
                }
            } else if (ItemStack.m_150942_(slotStack, carried)) {
                ItemStack taken = slot.m_150647_(slotStack.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
                slot.m_142406_(player, taken);
            }
        }
        slot.m_6654_();
    }

    /**
     * Minecraft reads a drag type from bits 2 and 3 of the button and checks the order of the
     * phases; this stub ignores both and always splits evenly, at least one item per slot.
     */
    private void quickCraft(int slotId, int button, Player player) {
        int phase = button & 3;
        if (phase == 0) {
            dragSlots.clear();
        } else if (phase == 1 && slotId >= 0 && slotId < f_38839_.size()) {
            Slot slot = f_38839_.get(slotId);
            ItemStack stack = slot.m_7993_();
            if (!carried.m_41619_() && slot.m_5857_(carried) && m_5622_(slot)
                    && (stack.m_41619_() || ItemStack.m_150942_(stack, carried))) {
                dragSlots.add(slot);
            }
        } else if (phase == 2 && !dragSlots.isEmpty() && !carried.m_41619_()) {
            int each = Math.max(1, carried.m_41613_() / dragSlots.size());
            for (Slot slot : dragSlots) {
                if (carried.m_41619_()) {
                    break;
                }
                carried = slot.m_150659_(carried, each);
            }
            dragSlots.clear();
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack existing = slot.m_7993_();
                if (pass == 0 && stack.m_41741_() > 1 && !existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    int room = Math.min(slot.m_5866_(stack), stack.m_41741_()) - existing.m_41613_();
                    if (room > 0) {
                        int count = Math.min(room, stack.m_41613_());
                        ItemStack grown = existing.m_41777_();
                        grown.m_41769_(count);
                        slot.m_5852_(grown);
                        stack.m_41774_(count);
                        moved = true;
                    }
                } else if (pass == 1 && existing.m_41619_() && slot.m_5857_(stack)) {
                    int count = Math.min(slot.m_5866_(stack), stack.m_41613_());
                    if (count > 0) {
                        slot.m_5852_(stack.m_255036_(count));
                        stack.m_41774_(count);
                        moved = true;
                        break;
                    }
                }
            }
        }
        return moved;
    }
}
