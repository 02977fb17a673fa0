// Stand-in for Goety's EnchantItemRitual: raises the recipe's enchantment on the activation item by one level, at a level cost.
package com.Polarice3.Goety.common.ritual;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.crafting.RitualRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BookItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

public class EnchantItemRitual extends Ritual {
    public EnchantItemRitual(RitualRecipe recipe) {
        super(recipe);
    }

    private int currentLevel(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack).getOrDefault(recipe.getEnchantment(), 0);
    }

    public boolean compatibleEnchant(ItemStack stack) {
        return currentLevel(stack) < recipe.getEnchantment().m_6586_();
    }

    public int getLevelCost(ItemStack stack) {
        return (currentLevel(stack) + 1) * 5;
    }

    @Override
    public ItemStack finish(Level world, BlockPos darkAltarPos, DarkAltarBlockEntity tileEntity, Player castingPlayer, ItemStack activationItem) {
        Enchantment enchantment = recipe.getEnchantment();
        int level = Math.min(enchantment.m_6586_(), currentLevel(activationItem) + 1);
        if (castingPlayer != null && !castingPlayer.m_150110_().f_35937_) {
            castingPlayer.f_36078_ = Math.max(0, castingPlayer.f_36078_ - getLevelCost(activationItem));
        }
        if (activationItem.m_41720_() instanceof BookItem) {
            return EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, level));
        }
        ItemStack result = activationItem.m_41777_();
        if (result.m_41720_() instanceof EnchantedBookItem) {
            EnchantedBookItem.m_41153_(result, new EnchantmentInstance(enchantment, level));
        } else {
            var enchantments = EnchantmentHelper.m_44831_(result);
            enchantments.put(enchantment, level);
            EnchantmentHelper.m_44865_(enchantments, result);
        }
        return result;
    }
}
