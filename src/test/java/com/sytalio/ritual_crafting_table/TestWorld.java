package com.sytalio.ritual_crafting_table;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import com.Polarice3.Goety.common.blocks.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import standin.host.Host;

/** A world for the tests: the stand-in host with a dark altar, pedestals and the table placed as a user would build them. */
final class TestWorld {
    static final BlockPos ALTAR = new BlockPos(0, 64, 0);
    static final BlockPos TABLE = new BlockPos(4, 64, 0);

    final Host host;
    final ServerLevel level;

    TestWorld(Path folder) {
        try {
            this.host = Host.start(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.level = host.overworld();
    }

    TestWorld altar(BlockPos... pedestalOffsets) {
        set(ALTAR, ModBlocks.DARK_ALTAR.get());
        for (BlockPos offset : pedestalOffsets) {
            set(ALTAR.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()), ModBlocks.PEDESTAL.get());
        }
        return this;
    }

    TestWorld table() {
        set(TABLE, com.sytalio.ritual_crafting_table.ModBlocks.RITUAL_CRAFTING_TABLE.get());
        return this;
    }

    void set(BlockPos pos, Block block) {
        level.m_46597_(pos, block.m_49966_());
    }

    RitualCraftingTableBlockEntity tableEntity() {
        return (RitualCraftingTableBlockEntity) level.m_7702_(TABLE);
    }

    void bindCard(ServerPlayer owner) {
        ItemStack card = new ItemStack(ModItems.IDENTITY_CARD.get());
        RitualIdentityCardItem.bind(card, owner);
        tableEntity().getInventory().setStackInSlot(RitualCraftingTableBlockEntity.IDENTITY_SLOT, card);
    }

    ServerPlayer player(String name, int permissionLevel) {
        return host.login(name, permissionLevel, TABLE.m_7918_(1, 0, 0));
    }
}
