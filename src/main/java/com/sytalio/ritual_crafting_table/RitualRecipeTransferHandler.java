package com.sytalio.ritual_crafting_table;

import com.Polarice3.Goety.common.crafting.RitualRecipe;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

/**
 * JEI transfer for the ritual table. The pedestal count and ingredient checks run on the side
 * JEI calls it from, the client, before the recipe id is sent.
 */
public class RitualRecipeTransferHandler implements IUniversalRecipeTransferHandler<RitualCraftingTableMenu> {
    private final IRecipeTransferHandlerHelper helper;

    public RitualRecipeTransferHandler(IRecipeTransferHandlerHelper helper) {
        this.helper = helper;
    }

    @Override
    public Class<? extends RitualCraftingTableMenu> getContainerClass() {
        return RitualCraftingTableMenu.class;
    }

    @Override
    public Optional<MenuType<RitualCraftingTableMenu>> getMenuType() {
        return Optional.of(ModMenus.RITUAL_CRAFTING_TABLE.get());
    }

    @Override
    public IRecipeTransferError transferRecipe(RitualCraftingTableMenu container, Object recipe, IRecipeSlotsView recipeSlots, Player player, boolean maxTransfer, boolean doTransfer) {
        // Non-ritual recipes get an internal error instead of a user-facing message.
        if (!(recipe instanceof RitualRecipe ritualRecipe)) {
            return helper.createInternalError();
        }

        // Sacrifice and conversion recipes are refused before the pedestal and ingredient checks.
        if (ritualRecipe.requiresSacrifice()) {
            return helper.createUserErrorWithTooltip(Component.m_237115_("status.ritual_crafting_table.blocked_sacrifice"));
        }
        if (ritualRecipe.isConversion()) {
            return helper.createUserErrorWithTooltip(Component.m_237115_("status.ritual_crafting_table.blocked_unsupported"));
        }

        List<IRecipeSlotView> inputSlots = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        // Refused when the inputs outnumber the ritual slots; for example, 9 inputs with 8 slots.
        if (inputSlots.size() > container.ritualInputSlotCount()) {
            return helper.createUserErrorWithTooltip(Component.m_237115_("status.ritual_crafting_table.not_enough_pedestals"));
        }
        if (!container.canTransferRecipe(player, ritualRecipe)) {
            return helper.createUserErrorWithTooltip(Component.m_237115_("jei.tooltip.error.recipe.transfer.missing"));
        }
        // Null allows the transfer; only the recipe id is sent, and the server checks it again.
        if (doTransfer) {
            ModNetworking.CHANNEL.sendToServer(new ServerboundRitualRecipeTransferPacket(ritualRecipe.m_6423_()));
        }
        return null;
    }
}
