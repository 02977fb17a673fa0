/*
 * Walks one player through the ritual crafting table menu to check what each slot accepts or
 * gives. It covers the altar slot, the output while a ritual runs, the identity slot for its owner
 * and for an admin with and without edit mode, and the menu closing once the player walks away.
 * Player inventory slot i appears here as menu slot 54 + i, so 54 holds the card, 55 the stack of
 * two and 56 the three sticks.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.crafting.RitualRecipe;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

class MenuSlotsTest {
    @Test
    void slotsTakeOnlyWhatTheirRulesAllow(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        RitualRecipe recipe = new RitualRecipe(new ResourceLocation("test", "gold"), "", Ingredient.m_43929_(Items.f_42415_), List.of(), new ItemStack(Items.f_42417_), 5);
        world.level.m_7465_().add(recipe);
        ServerPlayer alex = world.player("Alex", 0);
        ItemStack card = new ItemStack(ModItems.IDENTITY_CARD.get());
        RitualIdentityCardItem.bind(card, alex);
        alex.m_150109_().m_6836_(0, card);
        alex.m_150109_().m_6836_(1, new ItemStack(Items.f_42415_, 2));
        alex.m_150109_().m_6836_(2, new ItemStack(Items.f_42398_, 3));
        world.host.useBlock(alex, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        AbstractContainerMenu menu = alex.f_36096_;
        // Each click uses button 0 with the given click type.
        BiConsumer<Integer, ClickType> click = (slot, type) -> world.host.clickSlot(alex, slot, 0, type);

        // Sticks: no recipe takes them, column 1 has no pedestal, templates and the identity slot refuse.
        click.accept(56, ClickType.PICKUP);
        // Every refused slot leaves the cursor stack at 3 and sends a red "Invalid" message.
        for (int slot : new int[] {0, 4, 15, 2}) {
            click.accept(slot, ClickType.PICKUP);
        }
        assertEquals(3, menu.m_142621_().m_41613_());
        MutableComponent invalid = (MutableComponent) alex.messages().get(0);
        assertEquals("Invalid", invalid.getString());
        assertEquals(ChatFormatting.RED, invalid.getStyle());
        click.accept(56, ClickType.PICKUP);

        // Clicking the altar slot places one of the two items, leaving 1 on the cursor and one in
        // the altar's slot 0.
        click.accept(55, ClickType.PICKUP);
        click.accept(0, ClickType.PICKUP);
        assertEquals(1, menu.m_142621_().m_41613_());
        DarkAltarBlockEntity altar = (DarkAltarBlockEntity) world.level.m_7702_(TestWorld.ALTAR);
        assertEquals(Items.f_42415_, altar.itemStackHandler.orElse(null).getStackInSlot(0).m_41720_());
        click.accept(55, ClickType.PICKUP);

        // Shift-clicking sends the card into identity slot 2 and a single stick into slot 3,
        // leaving 2 in slot 56.
        click.accept(54, ClickType.QUICK_MOVE);
        click.accept(56, ClickType.QUICK_MOVE);
        assertEquals(ModItems.IDENTITY_CARD.get(), menu.m_38853_(2).m_7993_().m_41720_());
        assertEquals(Items.f_42398_, menu.m_38853_(3).m_7993_().m_41720_());
        assertEquals(1, menu.m_38853_(3).m_7993_().m_41613_());
        click.accept(3, ClickType.PICKUP);
        // A PICKUP_ALL on slot 57 leaves the cursor at 1 and slot 56 at 2, so the gather takes
        // nothing from the inventory stack.
        click.accept(57, ClickType.PICKUP_ALL);
        assertEquals(1, menu.m_142621_().m_41613_());
        assertEquals(2, menu.m_38853_(56).m_7993_().m_41613_());
        click.accept(57, ClickType.PICKUP);

        // While the altar runs a ritual the output slot gives nothing, and after stopRitual the
        // full stack of 2 comes out.
        world.tableEntity().getInventory().setStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START, new ItemStack(Items.f_42417_, 2));
        altar.startRitual(alex, new ItemStack(Items.f_42415_), recipe);
        click.accept(1, ClickType.PICKUP);
        assertTrue(menu.m_142621_().m_41619_());
        altar.stopRitual();
        click.accept(1, ClickType.PICKUP);
        assertEquals(2, menu.m_142621_().m_41613_());
        click.accept(58, ClickType.PICKUP);

        // A level 2 player without edit mode cannot take the card while its bound owner can, and
        // once edit mode is on the admin's own menu receives it.
        ServerPlayer admin = world.player("Moderator", 2);
        world.host.useBlock(admin, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        world.host.clickSlot(admin, 2, 0, ClickType.PICKUP);
        assertEquals(ModItems.IDENTITY_CARD.get(), menu.m_38853_(2).m_7993_().m_41720_());
        click.accept(2, ClickType.PICKUP);
        assertEquals(ModItems.IDENTITY_CARD.get(), menu.m_142621_().m_41720_());
        click.accept(2, ClickType.PICKUP);
        world.host.runCommand(admin, "/ritual protection edit on");
        world.host.clickSlot(admin, 2, 0, ClickType.PICKUP);
        assertEquals(ModItems.IDENTITY_CARD.get(), admin.f_36096_.m_142621_().m_41720_());
        world.host.runCommand(admin, "/ritual protection edit off");

        // At 7.5 blocks from the table the menu stays open, and at 9.5 it closes on the next tick.
        alex.m_6034_(TestWorld.TABLE.m_123341_() + 7.5, 64, 0.5);
        world.host.tick(1);
        assertNotNull(alex.f_36096_);
        alex.m_6034_(TestWorld.TABLE.m_123341_() + 9.5, 64, 0.5);
        world.host.tick(1);
        assertNull(alex.f_36096_);
    }
}
