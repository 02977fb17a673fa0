/*
 * Builds the container menu for the ritual crafting table, with a fixed slot layout: one
 * activation slot backed by the nearest altar, an output slot, an identity slot, twelve ingredient
 * slots backed by linked pedestals, twelve read-only template slots, then 27 player inventory and
 * 9 hotbar slots. Click handling keeps the activation slot to single items that match some ritual
 * recipe. m_7648_ sends identity cards to their own slot and other player items to the pedestals.
 * transferRecipe plans a recipe fill with validateTransfer as a dry run, locks the recipe, returns
 * the current altar and pedestal contents to the player, then plans again against the real state
 * and carries out the moves. Each placement looks up the ritual link again through
 * findNearestRitual, and slot visibility follows the block entity's visible pedestal count.
 */
package com.sytalio.ritual_crafting_table;

import com.Polarice3.Goety.common.crafting.ModRecipeSerializer;
import com.Polarice3.Goety.common.crafting.RitualRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class RitualCraftingTableMenu extends AbstractContainerMenu {
    /**
     * Layout values in screen pixels. Each slot position sits a few pixels right of and below its
     * matching texture origin; for example, ACTIVATION_X 89 pairs with ACTIVATION_TEXTURE_X 82,
     * and TOP_SLOT_Y 34 pairs with ACTIVATION_TEXTURE_Y 20.
     */
    public static final int IMAGE_WIDTH = 256;
    public static final int IMAGE_HEIGHT = 226;
    public static final int LEFT_PADDING = 24;
    public static final int TOP_PADDING = 24;
    /**
     * Column i of a wide row is placed at its row X plus i * 18, so the twelfth ingredient column
     * (i = 11) lands at 27 + 198 = 225.
     */
    public static final int SLOT_SPACING = 18;
    public static final int WIDE_COLUMNS = 12;
    public static final int ACTIVATION_TEXTURE_X = 82;
    public static final int ACTIVATION_TEXTURE_Y = 20;
    public static final int OUTPUT_TEXTURE_X = 148;
    public static final int OUTPUT_TEXTURE_Y = 20;
    public static final int ARROW_TEXTURE_X = 111;
    public static final int ARROW_TEXTURE_Y = 33;
    public static final int INGREDIENT_TEXTURE_X = 25;
    public static final int INGREDIENT_TEXTURE_Y = 62;
    public static final int TEMPLATE_TEXTURE_X = 25;
    public static final int TEMPLATE_TEXTURE_Y = 92;
    public static final int INPUT_LABEL_TEXTURE_X = 24;
    public static final int INPUT_LABEL_TEXTURE_Y = 50;
    public static final int TEMPLATE_LABEL_TEXTURE_X = 24;
    public static final int TEMPLATE_LABEL_TEXTURE_Y = 80;
    public static final int PLAYER_INVENTORY_TEXTURE_X = 49;
    public static final int PLAYER_INVENTORY_TEXTURE_Y = 124;
    public static final int PLAYER_HOTBAR_TEXTURE_X = 49;
    public static final int PLAYER_HOTBAR_TEXTURE_Y = 180;
    public static final int ACTIVATION_X = 89;
    public static final int OUTPUT_X = 151;
    public static final int TOP_SLOT_Y = 34;
    public static final int INGREDIENT_ROW_X = 27;
    public static final int INGREDIENT_ROW_Y = 64;
    public static final int TEMPLATE_ROW_X = 27;
    public static final int TEMPLATE_ROW_Y = 94;
    public static final int PLAYER_SLOT_X = 52;
    public static final int PLAYER_INVENTORY_SLOT_Y = 127;
    public static final int PLAYER_HOTBAR_SLOT_Y = 183;
    public static final int LOCK_BUTTON_X = 8;
    public static final int LOCK_BUTTON_Y = 94;
    public static final int LOCK_BUTTON_WIDTH = 13;
    public static final int LOCK_BUTTON_HEIGHT = 14;
    public static final int IDENTITY_TEXTURE_X = 22;
    public static final int IDENTITY_TEXTURE_Y = 20;
    public static final int IDENTITY_X = 26;
    public static final int IDENTITY_Y = 34;

    /**
     * These indices only hold because of the order the constructor adds slots: 0 activation, 1
     * output, 2 identity, 3–14 ingredients, 15–26 templates, 27–53 player inventory, 54–62 hotbar.
     */
    public static final int MENU_ACTIVATION_SLOT = 0;
    public static final int MENU_IDENTITY_SLOT = 2;
    public static final int MENU_INGREDIENT_START = 3;
    /**
     * 3 + 12 = 15, the first template slot, directly after the last ingredient slot at 14.
     */
    private static final int MENU_TEMPLATE_START = MENU_INGREDIENT_START + WIDE_COLUMNS;

    /**
     * Every slot subclass reads the same block entity. On the network path it can be a detached
     * instance built by getBlockEntity when the level has no table at the position.
     */
    private final RitualCraftingTableBlockEntity blockEntity;

    /**
     * The position read from extraData with m_130135_ is looked up in the opening player's level.
     */
    public RitualCraftingTableMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, getBlockEntity(inventory, extraData.m_130135_()));
    }

    public RitualCraftingTableMenu(int containerId, Inventory inventory, RitualCraftingTableBlockEntity blockEntity) {
        super(ModMenus.RITUAL_CRAFTING_TABLE.get(), containerId);
        this.blockEntity = blockEntity;
        // Refreshing first makes the visible pedestal count current before the ritual link is read
        // and the slots that depend on it are created.
        this.blockEntity.refreshVisiblePedestalSlots();
        var link = blockEntity.findNearestRitual();
        // With no ritual nearby, slot 0 still exists but uses a handler that refuses everything,
        // so the index constants stay valid.
        IItemHandler activationHandler = link.isEmpty() ? new DisabledItemStackHandler(1) : link.altarHandler();
        this.m_38897_(new ActivationSlot(activationHandler, ACTIVATION_X, TOP_SLOT_Y, this, inventory.f_35978_));
        this.m_38897_(new OutputSlot(blockEntity.getInventory(), blockEntity, RitualCraftingTableBlockEntity.OUTPUT_START, OUTPUT_X, TOP_SLOT_Y));
        this.m_38897_(new IdentitySlot(blockEntity.getInventory(), blockEntity, RitualCraftingTableBlockEntity.IDENTITY_SLOT, IDENTITY_X, TOP_SLOT_Y));

        // Twelve ingredient slots are added even when fewer pedestals are linked; with 5
        // pedestals, columns 5–11 get disabled handlers and refuse inserts.
        for (int i = 0; i < WIDE_COLUMNS; ++i) {
            IItemHandler ingredientHandler = i < link.pedestals().size()
                    ? link.pedestals().get(i).handler()
                    : new DisabledItemStackHandler(1);
            this.m_38897_(new IngredientSlot(ingredientHandler, blockEntity, i, INGREDIENT_ROW_X + i * SLOT_SPACING, INGREDIENT_ROW_Y));
        }

        for (int i = 0; i < WIDE_COLUMNS; ++i) {
            // Template slot i shows index i of the template inventory; TemplateSlot forbids both
            // inserting and taking.
            this.m_38897_(new TemplateSlot(blockEntity.getTemplateInventory(), blockEntity, i, TEMPLATE_ROW_X + i * SLOT_SPACING, TEMPLATE_ROW_Y));
        }

        int inventoryTop = playerInventoryTop();
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Player indices start at 9 here: row 0 column 0 maps to index 9, and row 2 column
                // 8 maps to 8 + 18 + 9 = 35. Rows sit at y 127, 145 and 163.
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, PLAYER_SLOT_X + column * SLOT_SPACING, inventoryTop + row * SLOT_SPACING));
            }
        }

        for (int column = 0; column < 9; ++column) {
            // The bottom row uses player indices 0–8 at y 183.
            this.m_38897_(new Slot(inventory, column, PLAYER_SLOT_X + column * SLOT_SPACING, PLAYER_HOTBAR_SLOT_Y));
        }
    }

    public RitualCraftingTableBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * Delegates on every call, so the value follows later refreshes in validateTransfer and in the
     * block entity constructor call.
     */
    public int getVisiblePedestalSlots() {
        return blockEntity.getVisiblePedestalSlots();
    }

    public static int playerInventoryTop() {
        return PLAYER_INVENTORY_SLOT_Y;
    }

    public static int imageHeight() {
        return IMAGE_HEIGHT;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // PICKUP_ALL is rejected on every slot, before any per-slot handling.
        if (clickType == ClickType.PICKUP_ALL) {
            return;
        }

        // On the activation slot only PICKUP goes through. A carried stack that is not m_41619_ is
        // checked against canUseActivationItem first; if it fails, the player gets the red
        // "invalid" message and nothing moves.
        if (slotId == MENU_ACTIVATION_SLOT) {
            if (clickType != ClickType.PICKUP) {
                return;
            }
            ItemStack carried = this.m_142621_();
            if (!carried.m_41619_() && !this.canUseActivationItem(player.m_9236_(), player, carried)) {
                player.m_5661_(Component.m_237115_("message.ritual_crafting_table.invalid").m_130940_(ChatFormatting.RED), true);
                return;
            }
        }

        // A second guard keyed on the slot's type rather than its index. It blocks the listed
        // click types on any ActivationSlot.
        if (clickType == ClickType.QUICK_MOVE
                || clickType == ClickType.SWAP
                || clickType == ClickType.CLONE
                || clickType == ClickType.THROW
                || clickType == ClickType.QUICK_CRAFT
                || clickType == ClickType.PICKUP_ALL) {
            Slot clickedSlot = slotId >= 0 && slotId < this.f_38839_.size() ? this.f_38839_.get(slotId) : null;
            if (clickedSlot instanceof ActivationSlot) {
                return;
            }
        }

        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public boolean m_5622_(Slot slot) {
        return !(slot instanceof ActivationSlot) && super.m_5622_(slot);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // machineSlotCount() is templateMenuEnd(), which is 27, so every index below 27 belongs to
        // the table.
        int machineSlots = machineSlotCount();

        if (index < machineSlots) {
            // Taking from a machine slot must pass that slot's m_8010_ check, which locks the
            // output, identity, template and IO-locked activation slots.
            if (!slot.m_8010_(player)) {
                return ItemStack.f_41583_;
            }
            if (!this.m_38903_(stack, machineSlots, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if ((!isIdentityCard(stack) || !this.m_38903_(stack, MENU_IDENTITY_SLOT, MENU_IDENTITY_SLOT + 1, false))
                && !this.moveToIngredientsFromPlayer(stack)) {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // The count comparison decides success. A move that changed nothing returns f_41583_ so
        // the caller stops repeating it.
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }

        slot.m_142406_(player, stack);
        return original;
    }

    /**
     * The move runs on a copy, and the copy's remainder count is written back onto the player's
     * stack. Example: 5 items, 2 accepted, so the remainder is 3, the stack is set to 3, and the
     * method returns true.
     */
    private boolean moveToIngredientsFromPlayer(ItemStack stack) {
        int originalCount = stack.m_41613_();
        ItemStack ingredientRemainder = this.moveToIngredients(stack);
        stack.m_41764_(ingredientRemainder.m_41613_());
        return ingredientRemainder.m_41613_() != originalCount;
    }

    private ItemStack moveToIngredients(ItemStack stack) {
        ItemStack working = stack.m_41777_();
        this.m_38903_(working, ingredientMenuStart(), ingredientMenuEnd(), false);
        return working;
    }

    /**
     * The altar slot plus the visible pedestals; with 8 visible pedestals this gives 9.
     */
    public int ritualInputSlotCount() {
        return 1 + this.blockEntity.getVisiblePedestalSlots();
    }

    /**
     * Dry run that plans as if the altar and pedestals were already emptied, matching the first
     * check in transferRecipe.
     */
    public boolean canTransferRecipe(Player player, RitualRecipe recipe) {
        return this.validateTransfer(player, recipe, false, true);
    }

    /**
     * Two planning passes surround the clear. The first assumes emptied inputs, because the clear
     * has not happened yet. The second, with move set, plans against the real pedestals after
     * clearing and then places items.
     */
    public boolean transferRecipe(Player player, RitualRecipe recipe) {
        if (!this.validateTransfer(player, recipe, false, true)) {
            return false;
        }

        // A lock that fails stops the transfer before any item is moved or returned.
        if (!blockEntity.setLockedRecipe(recipe.m_6423_())) {
            return false;
        }
        this.clearCurrentRitualInputs(player);

        // If this pass fails, the recipe stays locked and the cleared inputs stay with the player;
        // nothing is put back.
        if (!this.validateTransfer(player, recipe, true, false)) {
            return false;
        }

        // Only creative-capable players rebuild the template from the inputs just placed.
        if (this.canUseCreativeRecipeTransfer(player)) {
            blockEntity.refreshTemplateFromCurrentInputsAfterRecipeTransfer();
        }
        blockEntity.armAutomationActivation();
        blockEntity.onRitualInputsChanged();
        this.m_38946_();
        return true;
    }

    /**
     * Rejects an m_41619_ stack. While level.f_46443_ is set it accepts without checking recipes;
     * otherwise the block entity must accept the stack and some ritual recipe must match it at the
     * linked altar position.
     */
    public boolean canUseActivationItem(Level level, Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (level.f_46443_) {
            return true;
        }
        if (!blockEntity.canAcceptActivationInput(stack)) {
            return false;
        }
        var link = blockEntity.findNearestRitual();
        if (link.isEmpty()) {
            return false;
        }

        // Any single matching recipe is enough. The altar position comes from the link, not from
        // the table.
        for (RitualRecipe recipe : level.m_7465_().m_44013_(ModRecipeSerializer.RITUAL_TYPE.get())) {
            if (recipe.matches(level, link.altarPos(), player, stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a list of planned moves, then stops if move is false. assumeInputsCleared treats
     * altar and pedestal contents as gone, so they neither satisfy the recipe nor block a target.
     */
    private boolean validateTransfer(Player player, RitualRecipe recipe, boolean move, boolean assumeInputsCleared) {
        // Recipes that need a sacrifice or are conversions are never transferred.
        if (recipe == null || recipe.requiresSacrifice() || recipe.isConversion()) {
            return false;
        }
        if (blockEntity.isRitualIoLocked()) {
            return false;
        }
        blockEntity.refreshVisiblePedestalSlots();
        var link = blockEntity.findNearestRitual();
        // The ingredient count must fit both the linked pedestals and the visible ones. Example: 6
        // ingredients, 8 pedestals, 5 visible gives false.
        if (link.isEmpty() || recipe.m_7527_().size() > link.pedestals().size()
                || recipe.m_7527_().size() > blockEntity.getVisiblePedestalSlots()) {
            return false;
        }

        List<PlannedMove> moves = new ArrayList<>();
        List<InventoryUse> usedInventorySlots = new ArrayList<>();
        ItemStack activation = link.altarHandler().getStackInSlot(0);
        boolean creativeTransfer = this.canUseCreativeRecipeTransfer(player);
        // An item already on the altar is kept if it matches, so no activation move is planned.
        // Otherwise the activation item comes from the player inventory or, for creative
        // transfers, from a sample.
        if (!assumeInputsCleared && !activation.m_41619_()) {
            if (!recipe.getActivationItem().test(activation)) {
                return false;
            }
        } else {
            int inventorySlot = findInventoryItem(player.m_150109_(), recipe.getActivationItem(), usedInventorySlots);
            if (inventorySlot < 0) {
                ItemStack sample = sampleStack(recipe.getActivationItem());
                if (!creativeTransfer || sample.m_41619_()) {
                    return false;
                }
                // A sample reserves the placeholder slot -1, which findInventoryItem never checks
                // because it scans only real indices.
                usedInventorySlots.add(new InventoryUse(-1, 1));
                moves.add(new PlannedMove(MENU_ACTIVATION_SLOT, -1, -1, sample, false));
            } else {
                usedInventorySlots.add(new InventoryUse(inventorySlot, 1));
                // Only one item is planned; the inventory stack is reduced by one after placement.
                moves.add(new PlannedMove(MENU_ACTIVATION_SLOT, -1, inventorySlot, player.m_150109_().m_8020_(inventorySlot).m_255036_(1), false));
            }
        }

        // Marks pedestals already claimed in this plan, either by an existing matching item or by
        // a planned move.
        boolean[] usedIngredientSlots = new boolean[WIDE_COLUMNS];
        for (Ingredient ingredient : recipe.m_7527_()) {
            // When inputs are not assumed cleared, a pedestal already holding a matching item
            // satisfies the ingredient without a move.
            if (!assumeInputsCleared) {
                int existingSlot = findExistingIngredientSlot(link, ingredient, usedIngredientSlots);
                if (existingSlot >= 0) {
                    usedIngredientSlots[existingSlot] = true;
                    continue;
                }
            }

            int inventorySlot = findInventoryItem(player.m_150109_(), ingredient, usedInventorySlots);
            ItemStack moved;
            if (inventorySlot < 0) {
                if (!creativeTransfer) {
                    return false;
                }
                // With no inventory match, creative transfers use the ingredient's first listed
                // item; an ingredient that lists none fails the plan.
                moved = sampleStack(ingredient);
                if (moved.m_41619_()) {
                    return false;
                }
            } else {
                usedInventorySlots.add(new InventoryUse(inventorySlot, 1));
                moved = player.m_150109_().m_8020_(inventorySlot).m_255036_(1);
            }

            // Creative transfers skip the template check when choosing and filling a pedestal.
            // Non-creative moves must pass canInsertIngredient; a plan that assumes cleared inputs
            // reads an unlocked template as cleared with them.
            int targetIndex = findEmptyIngredientTarget(link, moved, usedIngredientSlots, creativeTransfer, assumeInputsCleared);
            if (targetIndex < 0) {
                return false;
            }
            usedIngredientSlots[targetIndex] = true;
            // Ingredient moves target menu slot 3 + targetIndex and carry the creative flag so
            // placement can skip the template check.
            moves.add(new PlannedMove(MENU_INGREDIENT_START + targetIndex, targetIndex, inventorySlot, moved, creativeTransfer));
        }

        // Dry runs stop here with every move planned but nothing changed.
        if (!move) {
            return true;
        }

        // Moves run in plan order, activation first. If one placement fails, the earlier
        // placements and their inventory deductions stay in effect.
        for (PlannedMove plannedMove : moves) {
            if (!this.placePlannedMove(plannedMove)) {
                return false;
            }
            if (plannedMove.inventorySlot() >= 0) {
                // The inventory is reduced only after a successful placement, and samples (slot
                // -1) are never deducted.
                player.m_150109_().m_8020_(plannedMove.inventorySlot()).m_41774_(1);
            }
        }
        player.m_150109_().m_6596_();
        return true;
    }

    /**
     * True for players with the abilities flag f_35937_, or, when the config option is enabled,
     * for players passing m_20310_(2).
     */
    private boolean canUseCreativeRecipeTransfer(Player player) {
        return player.m_150110_().f_35937_
                || RitualCraftingTableConfig.OP_JEI_CREATIVE_TRANSFER.get() && player.m_20310_(2);
    }

    private void clearCurrentRitualInputs(Player player) {
        var link = blockEntity.findNearestRitual();
        if (link.isEmpty()) {
            return;
        }
        this.moveSlotContentsToPlayer(player, link.altarHandler(), 0);
        // Only pedestals that are both linked and visible are emptied; with 8 visible and 5
        // linked, pedestals 0–4 are cleared.
        int visibleSlots = Math.min(blockEntity.getVisiblePedestalSlots(), link.pedestals().size());
        for (int i = 0; i < visibleSlots; ++i) {
            this.moveSlotContentsToPlayer(player, link.pedestals().get(i).handler(), 0);
        }
        // A single change notification after the altar and all pedestals have been emptied.
        blockEntity.onRitualInputsChanged();
    }

    private void moveSlotContentsToPlayer(Player player, IItemHandler handler, int slot) {
        ItemStack existing = handler.getStackInSlot(slot);
        if (existing.m_41619_()) {
            return;
        }

        // The handler may hand back less than the requested count; only what actually comes out
        // goes to the player.
        ItemStack extracted = handler.extractItem(slot, existing.m_41613_(), false);
        if (!extracted.m_41619_()) {
            this.giveToPlayerOrDrop(player, extracted);
        }
    }

    /**
     * Whatever the inventory call does not take is dropped at the player.
     */
    private void giveToPlayerOrDrop(Player player, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        // Works on a copy so the caller's stack is not changed by the inventory call.
        if (!player.m_150109_().m_36054_(remaining) || !remaining.m_41619_()) {
            player.m_36176_(remaining, false);
        }
    }

    /**
     * The menu slot index selects the target: slot 0 is the altar, anything else is a pedestal
     * addressed by ingredientIndex.
     */
    private boolean placePlannedMove(PlannedMove plannedMove) {
        if (plannedMove.slot() == MENU_ACTIVATION_SLOT) {
            return this.placeActivation(plannedMove.stack());
        }
        return this.placeIngredient(plannedMove.ingredientIndex(), plannedMove.stack(), plannedMove.bypassTemplate());
    }

    private boolean placeActivation(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        var link = blockEntity.findNearestRitual();
        // An occupied altar fails placement instead of stacking onto it.
        if (link.isEmpty() || !link.altarHandler().getStackInSlot(0).m_41619_()) {
            return false;
        }

        ItemStack single = stack.m_255036_(1);
        // The simulated insert comes first, so a handler that would take only part of the item is
        // left untouched.
        if (!link.altarHandler().insertItem(0, single, true).m_41619_()) {
            return false;
        }
        if (!link.altarHandler().insertItem(0, single, false).m_41619_()) {
            return false;
        }
        // Placing the activation item arms automation just as a manual placement in ActivationSlot
        // does.
        blockEntity.armAutomationActivation();
        return true;
    }

    private boolean placeIngredient(int ingredientIndex, ItemStack stack, boolean bypassTemplate) {
        if (stack.m_41619_()) {
            return false;
        }
        var link = blockEntity.findNearestRitual();
        if (link.isEmpty() || ingredientIndex < 0 || ingredientIndex >= link.pedestals().size()
                || !this.canTransferIntoIngredientSlot(ingredientIndex, stack, bypassTemplate)) {
            return false;
        }

        // The template's empty-slot lock for this pedestal is cleared before the pedestal's
        // occupancy is checked, so it is cleared even if the insert below fails.
        blockEntity.clearTemplateSlotEmptyLock(ingredientIndex);
        ItemStack single = stack.m_255036_(1);
        IItemHandler handler = link.pedestals().get(ingredientIndex).handler();
        // The pedestal must be empty, and the simulated insert must take the whole single item.
        if (!handler.getStackInSlot(0).m_41619_() || !handler.insertItem(0, single, true).m_41619_()) {
            return false;
        }
        if (!handler.insertItem(0, single, false).m_41619_()) {
            return false;
        }
        blockEntity.onRitualInputsChanged();
        return true;
    }

    /**
     * Returns the first unclaimed pedestal whose item matches, or -1. The loop stops at the
     * smaller of the pedestal count and 12.
     */
    private int findExistingIngredientSlot(RitualCraftingTableBlockEntity.RitualLink link, Ingredient ingredient, boolean[] usedIngredientSlots) {
        for (int i = 0; i < link.pedestals().size() && i < usedIngredientSlots.length; ++i) {
            if (usedIngredientSlots[i]) {
                continue;
            }
            ItemStack stack = link.pedestals().get(i).handler().getStackInSlot(0);
            if (!stack.m_41619_() && ingredient.test(stack)) {
                return i;
            }
        }
        return -1;
    }

    private int findEmptyIngredientTarget(RitualCraftingTableBlockEntity.RitualLink link, ItemStack stack, boolean[] usedIngredientSlots, boolean bypassTemplate, boolean assumeInputsCleared) {
        for (int i = 0; i < link.pedestals().size() && i < usedIngredientSlots.length; ++i) {
            // Under assumeInputsCleared, an unlocked template whose slot has no empty lock is
            // treated as cleared, so the template check is skipped for that pedestal.
            boolean templateCleared = assumeInputsCleared && !blockEntity.isTemplateLocked() && !blockEntity.isTemplateSlotEmptyLocked(i);
            if (usedIngredientSlots[i] || !this.canTransferIntoIngredientSlot(i, stack, bypassTemplate || templateCleared)) {
                continue;
            }
            IItemHandler handler = link.pedestals().get(i).handler();
            // An empty pedestal must fully accept a simulated single item. An occupied one is
            // usable only when assumeInputsCleared is set, because the clear will empty it before
            // placement.
            if (handler.getStackInSlot(0).m_41619_() ? handler.insertItem(0, stack.m_255036_(1), true).m_41619_() : assumeInputsCleared) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pedestals beyond the visible count are refused even when linked. bypassTemplate skips only
     * canInsertIngredient, not this bounds check.
     */
    private boolean canTransferIntoIngredientSlot(int ingredientIndex, ItemStack stack, boolean bypassTemplate) {
        if (ingredientIndex < 0 || ingredientIndex >= blockEntity.getVisiblePedestalSlots() || stack.m_41619_()) {
            return false;
        }
        return bypassTemplate || blockEntity.canInsertIngredient(ingredientIndex, stack);
    }

    /**
     * Takes the first item the ingredient lists, with its count cut to one; an ingredient listing
     * none gives f_41583_.
     */
    private static ItemStack sampleStack(Ingredient ingredient) {
        ItemStack[] items = ingredient.m_43908_();
        return items.length > 0 ? items[0].m_255036_(1) : ItemStack.f_41583_;
    }

    /**
     * Returns the first slot holding more matching items than already reserved. Example: a stack
     * of 1 at slot 5 already reserved once gives 1 > 1 false, so the search moves on.
     */
    private static int findInventoryItem(Inventory inventory, Ingredient ingredient, List<InventoryUse> usedSlots) {
        for (int i = 0; i < inventory.f_35974_.size(); ++i) {
            ItemStack stack = inventory.f_35974_.get(i);
            if (stack.m_41619_() || !ingredient.test(stack)) {
                continue;
            }
            int usedCount = 0;
            for (InventoryUse use : usedSlots) {
                if (use.slot() == i) {
                    usedCount += use.count();
                }
            }
            if (stack.m_41613_() > usedCount) {
                return i;
            }
        }
        return -1;
    }

    public static int machineSlotCount() {
        return templateMenuEnd();
    }

    public static int ingredientMenuStart() {
        return MENU_INGREDIENT_START;
    }

    public static int ingredientMenuEnd() {
        return MENU_INGREDIENT_START + WIDE_COLUMNS;
    }

    public static int templateMenuStart() {
        return MENU_TEMPLATE_START;
    }

    public static int templateMenuEnd() {
        return MENU_TEMPLATE_START + WIDE_COLUMNS;
    }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_9236_().m_7702_(blockEntity.m_58899_()) == blockEntity
                && player.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5, blockEntity.m_58899_().m_123342_() + 0.5, blockEntity.m_58899_().m_123343_() + 0.5) <= 64;
    }

    /**
     * When no table is found at the position, a new detached block entity is built from the block
     * state there, so the menu can still be created.
     */
    private static RitualCraftingTableBlockEntity getBlockEntity(Inventory inventory, BlockPos pos) {
        if (inventory.f_35978_.m_9236_().m_7702_(pos) instanceof RitualCraftingTableBlockEntity blockEntity) {
            return blockEntity;
        }

        return new RitualCraftingTableBlockEntity(pos, inventory.f_35978_.m_9236_().m_8055_(pos));
    }

    private static boolean isIdentityCard(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == ModItems.IDENTITY_CARD.get();
    }

    /**
     * Views the altar's slot 0 through a single-item slot that checks recipes on insert and
     * respects the IO lock on take.
     */
    private static class ActivationSlot extends SlotItemHandler {
        private final RitualCraftingTableMenu menu;
        private final Player player;

        ActivationSlot(IItemHandler itemHandler, int x, int y, RitualCraftingTableMenu menu, Player player) {
            super(itemHandler, 0, x, y);
            this.menu = menu;
            this.player = player;
        }

        @Override
        public int m_6641_() {
            return 1;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return 1;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Refuses when an item is already present, then requires a recipe match before the
            // handler's own check.
            return !this.m_6657_() && this.menu.canUseActivationItem(this.player.m_9236_(), this.player, stack) && super.m_5857_(stack);
        }

        @Override
        public boolean m_8010_(Player player) {
            return !this.menu.blockEntity.isRitualIoLocked() && super.m_8010_(player);
        }

        @Override
        public void m_6654_() {
            super.m_6654_();
            if (this.m_6657_()) {
                this.menu.blockEntity.armAutomationActivation();
            }
            this.menu.blockEntity.onRitualInputsChanged();
        }
    }

    private static class IngredientSlot extends SlotItemHandler {
        private final RitualCraftingTableBlockEntity blockEntity;
        private final int ingredientIndex;

        IngredientSlot(IItemHandler itemHandler, RitualCraftingTableBlockEntity blockEntity, int ingredientIndex, int x, int y) {
            super(itemHandler, 0, x, y);
            this.blockEntity = blockEntity;
            this.ingredientIndex = ingredientIndex;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return this.m_6659_() && this.blockEntity.canInsertIngredient(this.ingredientIndex, stack) && super.m_5857_(stack);
        }

        @Override
        public boolean m_6659_() {
            // Columns at or beyond the visible pedestal count are hidden.
            return this.ingredientIndex < this.blockEntity.getVisiblePedestalSlots();
        }

        @Override
        public void m_6654_() {
            super.m_6654_();
            // While ritual IO is locked, changes here do not trigger onRitualInputsChanged.
            if (this.blockEntity.isRitualIoLocked()) {
                return;
            }
            this.blockEntity.onRitualInputsChanged();
        }
    }

    private static class OutputSlot extends SlotItemHandler {
        private final RitualCraftingTableBlockEntity blockEntity;

        OutputSlot(ItemStackHandler itemHandler, RitualCraftingTableBlockEntity blockEntity, int slot, int x, int y) {
            super(itemHandler, slot, x, y);
            this.blockEntity = blockEntity;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            return this.blockEntity.canExtractOutput();
        }
    }

    private static class IdentitySlot extends SlotItemHandler {
        private final RitualCraftingTableBlockEntity blockEntity;

        IdentitySlot(ItemStackHandler itemHandler, RitualCraftingTableBlockEntity blockEntity, int slot, int x, int y) {
            super(itemHandler, slot, x, y);
            this.blockEntity = blockEntity;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Holds one identity card and accepts only when the slot is empty.
            return !this.m_6657_() && RitualCraftingTableMenu.isIdentityCard(stack);
        }

        @Override
        public boolean m_8010_(Player player) {
            ItemStack stack = this.m_7993_();
            // An empty slot always passes. Otherwise only the protection owner or a player in
            // admin edit mode may take the card.
            return stack.m_41619_() || this.blockEntity.isProtectionOwner(player) || RitualAltarProtectionEvents.hasAdminEditMode(player);
        }

        @Override
        public int m_6641_() {
            return 1;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return 1;
        }
    }

    /**
     * Read-only display of the template; visibility follows the pedestal count, like
     * IngredientSlot.
     */
    private static class TemplateSlot extends SlotItemHandler {
        private final RitualCraftingTableBlockEntity blockEntity;
        private final int templateIndex;

        TemplateSlot(ItemStackHandler itemHandler, RitualCraftingTableBlockEntity blockEntity, int slot, int x, int y) {
            super(itemHandler, slot, x, y);
            this.blockEntity = blockEntity;
            this.templateIndex = slot;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }

        @Override
        public boolean m_6659_() {
            return this.templateIndex < this.blockEntity.getVisiblePedestalSlots();
        }
    }

    /**
     * slot is the menu index; ingredientIndex is -1 for the altar; inventorySlot is -1 when a
     * creative sample is used.
     */
    private record PlannedMove(int slot, int ingredientIndex, int inventorySlot, ItemStack stack, boolean bypassTemplate) {
    }

    /**
     * Records how many items of an inventory slot one plan has already claimed, so the same stack
     * is not counted twice.
     */
    private record InventoryUse(int slot, int count) {
    }

    /**
     * Placeholder handler for missing altars and pedestals: returning the stack unchanged from
     * insertItem means nothing is ever inserted.
     */
    private static class DisabledItemStackHandler extends ItemStackHandler {
        DisabledItemStackHandler(int slots) {
            super(slots);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return stack;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    }
}
