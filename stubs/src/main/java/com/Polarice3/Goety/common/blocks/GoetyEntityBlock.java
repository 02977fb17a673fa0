// Stand-in for Goety's dark altar and pedestal blocks: entity blocks whose block entities tick; use puts the held item on or takes it off.
package com.Polarice3.Goety.common.blocks;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.ItemStackHandler;

public class GoetyEntityBlock extends BaseEntityBlock {
    private final boolean altar;

    public GoetyEntityBlock(boolean altar) {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(3.0F));
        this.altar = altar;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return altar ? new DarkAltarBlockEntity(pos, state) : new PedestalBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return altar ? m_152132_(type, ModBlocks.DARK_ALTAR_ENTITY.get(), (tickLevel, pos, tickState, altarEntity) -> altarEntity.tick()) : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof PedestalBlockEntity pedestal)) {
            return InteractionResult.PASS;
        }
        ItemStackHandler slot = pedestal.itemStackHandler.orElse(null);
        ItemStack held = player.m_21120_(hand);
        if (!slot.getStackInSlot(0).m_41619_()) {
            ItemStack taken = slot.extractItem(0, 64, false);
            player.m_150109_().m_36054_(taken);
            player.m_36176_(taken, false);
        } else if (!held.m_41619_()) {
            slot.insertItem(0, held.m_255036_(1), false);
            held.m_41774_(1);
        } else {
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }
}
