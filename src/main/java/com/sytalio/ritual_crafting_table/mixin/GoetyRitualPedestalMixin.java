/*
 * Lets ritual crafting tables override which pedestals a Goety ritual uses for a given dark altar.
 */
package com.sytalio.ritual_crafting_table.mixin;

import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;
import com.Polarice3.Goety.common.ritual.Ritual;
import com.sytalio.ritual_crafting_table.RitualCraftingTableBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Ritual.class, remap = false)
public abstract class GoetyRitualPedestalMixin {
    @Inject(method = "getPedestals", at = @At("HEAD"), cancellable = true)
    private void ritualCraftingTable$useClaimedPedestals(
            Level world,
            BlockPos darkAltarPos,
            CallbackInfoReturnable<List<PedestalBlockEntity>> cir
    ) {
        // When findClaimedGoetyPedestals yields a list, that list becomes the result and Goety's
        // own getPedestals is cancelled; an empty Optional lets the call run as usual.
        RitualCraftingTableBlockEntity.findClaimedGoetyPedestals(world, darkAltarPos).ifPresent(cir::setReturnValue);
    }
}
