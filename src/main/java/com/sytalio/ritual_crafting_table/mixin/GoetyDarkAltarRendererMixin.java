/*
 * Hooks Goety's dark altar renderer to draw, before its own drawing, the item that
 * RitualCraftingTableBlockEntity.findOutputMirrorStack finds for the altar's position. It never
 * cancels render, so the altar's normal drawing still follows.
 */
package com.sytalio.ritual_crafting_table.mixin;

import com.Polarice3.Goety.client.render.block.DarkAltarRenderer;
import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.sytalio.ritual_crafting_table.RitualCraftingTableBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DarkAltarRenderer.class, remap = false)
public abstract class GoetyDarkAltarRendererMixin {
    // Shows the linked table's output above an empty altar while no ritual is running.
    @Inject(method = "render", at = @At("HEAD"), remap = false)
    private void ritualCraftingTable$renderOutputMirror(
            DarkAltarBlockEntity blockEntity,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int combinedLight,
            int combinedOverlay,
            CallbackInfo callbackInfo
    ) {
        // Bails out when m_58904_ gives null, since the lookup below needs it, or when a ritual
        // recipe is in progress.
        if (blockEntity.m_58904_() == null || blockEntity.getCurrentRitualRecipe() != null) {
            return;
        }
        // If the item handler is not present, orElse(false) counts the altar as occupied and
        // nothing is drawn.
        boolean altarEmpty = blockEntity.itemStackHandler
                .map(handler -> handler.getStackInSlot(0).m_41619_())
                .orElse(false);
        if (!altarEmpty) {
            return;
        }

        ItemStack stack = RitualCraftingTableBlockEntity.findOutputMirrorStack(blockEntity.m_58904_(), blockEntity.m_58899_());
        if (stack.m_41619_()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Pushed here and popped after drawing so the translate and rotate do not carry into the
        // altar's own render.
        poseStack.m_85836_();
        poseStack.m_252880_(0.5F, 0.85F, 0.5F);
        if (minecraft.f_91073_ != null) {
            // The angle is 3 × (time mod 360 + partialTicks); for a time of 400 and partialTicks
            // 0.5 that gives 3 × 40.5 = 121.5. Without a client level the item is drawn unrotated.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(3.0F * (minecraft.f_91073_.m_46467_() % 360L + partialTicks)));
        }
        minecraft.m_91291_().m_269128_(
                stack,
                ItemDisplayContext.GROUND,
                combinedLight,
                combinedOverlay,
                poseStack,
                buffer,
                blockEntity.m_58904_(),
                0
        );
        poseStack.m_85849_();
    }
}
