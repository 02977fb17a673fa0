// Stand-in for Goety's Ritual: finds the altar's pedestals, checks they hold the ingredients, takes them one by one and gives the result.
package com.Polarice3.Goety.common.ritual;

import java.util.ArrayList;
import java.util.List;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;
import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.common.items.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class Ritual {
    public static final int RANGE = 8;
    protected final RitualRecipe recipe;

    public Ritual(RitualRecipe recipe) {
        this.recipe = recipe;
    }

    public List<PedestalBlockEntity> getPedestals(Level world, BlockPos darkAltarPos) {
        List<PedestalBlockEntity> pedestals = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(darkAltarPos.m_7918_(-RANGE, -RANGE, -RANGE), darkAltarPos.m_7918_(RANGE, RANGE, RANGE))) {
            if (world.m_7702_(pos) instanceof PedestalBlockEntity pedestal && !(pedestal instanceof DarkAltarBlockEntity)) {
                pedestals.add(pedestal);
            }
        }
        return pedestals;
    }

    public boolean isValid(Level world, BlockPos darkAltarPos, DarkAltarBlockEntity tileEntity, Player castingPlayer,
                           ItemStack activationItem, List<Ingredient> remainingAdditionalIngredients) {
        return matchAll(remainingAdditionalIngredients, getPedestals(world, darkAltarPos), new int[remainingAdditionalIngredients.size()]);
    }

    private static boolean matchAll(List<Ingredient> ingredients, List<PedestalBlockEntity> pedestals, int[] chosen) {
        List<ItemStack> stacks = pedestals.stream().map(pedestal -> pedestal.itemStackHandler.map(handler -> handler.getStackInSlot(0)).orElse(ItemStack.f_41583_)).toList();
        return matchAll(ingredients, 0, stacks, new boolean[stacks.size()], chosen);
    }

    // Gives ingredient i its own pedestal chosen[i], moving earlier choices when a later ingredient finds none.
    private static boolean matchAll(List<Ingredient> ingredients, int index, List<ItemStack> stacks, boolean[] used, int[] chosen) {
        if (index == ingredients.size()) {
            return true;
        }
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(index).test(stacks.get(i))) {
                used[i] = true;
                chosen[index] = i;
                if (matchAll(ingredients, index + 1, stacks, used, chosen)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    // Takes the first remaining ingredient from the pedestal a full match gives it; false when no full match is left.
    public boolean consumeIngredient(Level world, BlockPos darkAltarPos, List<Ingredient> remainingIngredients) {
        List<PedestalBlockEntity> pedestals = getPedestals(world, darkAltarPos);
        int[] chosen = new int[remainingIngredients.size()];
        if (chosen.length == 0 || !matchAll(remainingIngredients, pedestals, chosen)) {
            return false;
        }
        pedestals.get(chosen[0]).itemStackHandler.orElse(null).extractItem(0, 1, false);
        remainingIngredients.remove(0);
        return true;
    }

    public ItemStack finish(Level world, BlockPos darkAltarPos, DarkAltarBlockEntity tileEntity, Player castingPlayer, ItemStack activationItem) {
        if (recipe.isSummoning()) {
            Entity summoned = recipe.getEntityToSummon().m_20615_(world);
            if (summoned != null) {
                summoned.m_6034_(darkAltarPos.m_123341_() + 0.5, darkAltarPos.m_123342_() + 1, darkAltarPos.m_123343_() + 0.5);
                world.m_7967_(summoned);
            }
        }
        ItemStack result = recipe.m_8043_(world.m_9598_());
        return result.m_41720_() == ModItems.JEI_DUMMY_NONE.get() ? ItemStack.f_41583_ : result;
    }
}
