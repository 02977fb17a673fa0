// Stand-in for Goety's TeleportRitual: moves its caster to the altar when it finishes, leaving the activation item.
package com.Polarice3.Goety.common.ritual;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.crafting.RitualRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TeleportRitual extends Ritual {
    public TeleportRitual(RitualRecipe recipe) {
        super(recipe);
    }

    @Override
    public ItemStack finish(Level world, BlockPos darkAltarPos, DarkAltarBlockEntity tileEntity, Player castingPlayer, ItemStack activationItem) {
        if (castingPlayer != null) {
            castingPlayer.m_6034_(darkAltarPos.m_123341_() + 0.5, darkAltarPos.m_123342_() + 1, darkAltarPos.m_123343_() + 0.5);
        }
        return activationItem;
    }
}
