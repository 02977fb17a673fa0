// Stand-in for Goety's DarkAltarRenderer: draws the item the altar holds, floating above it.
package com.Polarice3.Goety.client.render.block;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class DarkAltarRenderer implements BlockEntityRenderer<DarkAltarBlockEntity> {
    @Override
    public void render(DarkAltarBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
                       int combinedLight, int combinedOverlay) {
        ItemStack stack = blockEntity.itemStackHandler.map(handler -> handler.getStackInSlot(0)).orElse(ItemStack.f_41583_);
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_252880_(0.5F, 1.25F, 0.5F);
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.GROUND, combinedLight, combinedOverlay,
                poseStack, buffer, blockEntity.m_58904_(), 0);
        poseStack.m_85849_();
    }
}
