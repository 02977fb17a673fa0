/*
 * Cancels damage to an item frame whenever RitualAltarProtectionEvents.shouldCancelItemFrameDamage
 * says so for the frame and damage source.
 */
package com.sytalio.ritual_crafting_table.mixin;

import com.sytalio.ritual_crafting_table.RitualAltarProtectionEvents;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.decoration.ItemFrame;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemFrame.class)
public class ItemFrameMixin {
    /**
     * Both names are listed so the injection finds hurt under either one.
     */
    @Inject(method = { "hurt", "m_6469_" }, at = @At("HEAD"), cancellable = true)
    private void ritualCraftingTable$protectItemFrame(
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        ItemFrame frame = (ItemFrame) (Object) this;
        if (RitualAltarProtectionEvents.shouldCancelItemFrameDamage(frame, source)) {
            // Setting false also cancels the original hurt, so none of the frame's own damage
            // handling runs.
            cir.setReturnValue(false);
        }
    }
}
