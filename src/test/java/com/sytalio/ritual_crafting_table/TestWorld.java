/*
 * Builds the scene for these tests on a started Host: the dark altar at ALTAR with pedestals at
 * offsets from it, and the table at TABLE, four blocks east. Recipes are added straight to the
 * server's recipe manager, and players log in beside the table. Builders return this so calls
 * chain. nether() makes a second TestWorld on the same host, so both dimensions share one server
 * and client.
 */
package com.sytalio.ritual_crafting_table;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Arrays;

import com.Polarice3.Goety.common.blocks.ModBlocks;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;
import com.Polarice3.Goety.common.crafting.RitualRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.items.ItemStackHandler;
import standin.host.Host;

/** A world for the tests: the stand-in host with a dark altar, pedestals and the table placed as a user would build them. */
final class TestWorld {
    static final BlockPos ALTAR = new BlockPos(0, 64, 0);
    static final BlockPos TABLE = new BlockPos(4, 64, 0);

    final Host host;
    final ServerLevel level;

    TestWorld(Path folder) {
        try {
            // IOException from starting the host becomes unchecked, so tests need no throws
            // clause.
            this.host = Host.start(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.level = host.overworld();
    }

    /**
     * Shares an existing host; used only by nether().
     */
    private TestWorld(Host host, ServerLevel level) {
        this.host = host;
        this.level = level;
    }

    /** The same game, building in the Nether. */
    TestWorld nether() {
        return new TestWorld(host, host.server.m_129880_(Level.f_46429_));
    }

    /**
     * Each offset is relative to ALTAR, so new BlockPos(2, 0, 0) puts a pedestal at 2, 64, 0; with
     * no offsets, only the altar is placed.
     */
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

    /** A ritual recipe held by the server's recipe manager: activation item, result, seconds, pedestal ingredients. */
    RitualRecipe recipe(String id, String type, Item activation, ItemStack result, int seconds, Item... ingredients) {
        // Ids live in the goety namespace, and each pedestal ingredient matches exactly one item,
        // in the order given.
        RitualRecipe recipe = new RitualRecipe(new ResourceLocation("goety", id), type, Ingredient.m_43929_(activation),
                Arrays.stream(ingredients).map(item -> Ingredient.m_43929_(item)).toList(), result, seconds);
        host.server.m_129894_().add(recipe);
        return recipe;
    }

    /** The item slot of the altar (x = 0) or of the pedestal x blocks east of it. */
    ItemStackHandler slot(int x) {
        // x = 0 is the altar itself, so the altar's block entity must also be a
        // PedestalBlockEntity for this cast to hold.
        return ((PedestalBlockEntity) level.m_7702_(ALTAR.m_7918_(x, 0, 0))).itemStackHandler.orElse(null);
    }

    TestWorld put(int x, Item item) {
        // Replaces whatever the slot held with one item, and returns this so that puts and
        // host.tick chain.
        slot(x).setStackInSlot(0, new ItemStack(item));
        return this;
    }

    void card(ServerPlayer owner) {
        ItemStack card = new ItemStack(ModItems.IDENTITY_CARD.get());
        // The card is bound to owner before it goes into IDENTITY_SLOT.
        RitualIdentityCardItem.bind(card, owner);
        tableEntity().getInventory().setStackInSlot(RitualCraftingTableBlockEntity.IDENTITY_SLOT, card);
    }

    /** An item frame facing north at pos, holding a diamond. */
    ItemFrame frame(BlockPos pos) {
        ItemFrame frame = new ItemFrame(level, pos, Direction.NORTH);
        frame.m_31789_(new ItemStack(Items.f_42415_), false);
        level.m_7967_(frame);
        return frame;
    }

    ItemStack output() {
        return tableEntity().getInventory().getStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START);
    }

    String status() {
        return tableEntity().getStatusComponent().getString();
    }

    ServerPlayer player(String name, int permissionLevel) {
        // Players join one block east of TABLE, at 5, 64, 0, with the given permission level.
        return host.login(name, permissionLevel, TABLE.m_7918_(1, 0, 0));
    }
}
