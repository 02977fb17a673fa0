// Stand-in for Goety's dark altar and pedestal blocks: entity blocks whose block entities tick.
package com.Polarice3.Goety.common.blocks;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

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
}
