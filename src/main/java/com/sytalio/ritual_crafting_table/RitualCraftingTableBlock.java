/*
 * Defines the ritual crafting table block, which creates a RitualCraftingTableBlockEntity and
 * hands its per-tick work to that entity's static tick method. On the server, a sneaking player
 * who uses the block gets a message with the nearest altar's coordinates. Any other server player
 * gets the table's menu, served by the block entity.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class RitualCraftingTableBlock extends BaseEntityBlock {
    public RitualCraftingTableBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(2.5F)
                .m_60918_(SoundType.f_56736_)
                .m_60955_());
    }

    /**
     * Both branches run only on the server; on the client, control falls straight to the final
     * return, whose result depends only on the client-side flag.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_7702_(pos) instanceof RitualCraftingTableBlockEntity blockEntity) {
            if (!level.f_46443_ && player.m_6047_()) {
                // A null result means no altar was found, which selects the translated no-altar
                // message.
                BlockPos altarPos = blockEntity.findNearestAltarPos();
                if (altarPos == null) {
                    player.m_5661_(Component.m_237115_("message.ritual_crafting_table.no_nearest_altar"), true);
                } else {
                    // The x, y and z coordinates fill the arguments of the nearest_altar
                    // translation key.
                    player.m_5661_(Component.m_237110_(
                            "message.ritual_crafting_table.nearest_altar",
                            altarPos.m_123341_(),
                            altarPos.m_123342_(),
                            altarPos.m_123343_()
                    ), true);
                }
                // CONSUME ends the interaction here, so a sneaking player never opens the menu.
                return InteractionResult.CONSUME;
            }
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                // Passing pos sends the block position along with the open request, so the client
                // side can match the menu to this table.
                NetworkHooks.openScreen(serverPlayer, blockEntity, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RitualCraftingTableBlockEntity(pos, state);
    }

    /**
     * The helper returns a ticker only when the requested type is this mod's table block entity
     * type, and null for any other type; the lambda is used on both logical sides.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.RITUAL_CRAFTING_TABLE.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> RitualCraftingTableBlockEntity.tick(tickLevel,
                        tickPos, tickState, tickEntity));
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return false;
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }
}
