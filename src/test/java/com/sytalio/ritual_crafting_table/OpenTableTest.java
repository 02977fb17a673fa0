/*
 * Drives one player's use of the table block through the host and checks both outcomes. With
 * m_20260_ set true, the use answers in chat with the nearest dark altar, or its absence, and
 * opens nothing. With it false, the use opens a server menu on the table's block entity, plus a
 * separate client menu and screen on the client world's copy of that entity.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

class OpenTableTest {
    @Test
    void rightClickOpensTheMenuOnBothSidesAndSneakingReportsTheAltar(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).table();
        ServerPlayer player = world.player("Alex", 0);

        player.m_20260_(true);
        world.host.useBlock(player, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        assertEquals("No dark altar nearby", player.messages().get(0).getString());
        // The altar exists only from here, so the first message reports none. The next message
        // reports TestWorld.ALTAR itself, not the pedestal at offset 2, 0, 0.
        world.altar(new BlockPos(2, 0, 0));
        world.host.useBlock(player, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        assertEquals("Nearest dark altar: 0, 64, 0", player.messages().get(1).getString());
        assertNull(player.f_36096_);

        player.m_20260_(false);
        world.host.useBlock(player, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        RitualCraftingTableMenu serverMenu = assertInstanceOf(RitualCraftingTableMenu.class, player.f_36096_);
        assertSame(world.tableEntity(), serverMenu.getBlockEntity());
        RitualCraftingTableMenu clientMenu = assertInstanceOf(RitualCraftingTableMenu.class, world.host.client.f_91074_.f_36096_);
        assertNotSame(serverMenu, clientMenu);
        assertSame(world.host.client.f_91073_.m_7702_(TestWorld.TABLE), clientMenu.getBlockEntity());
        // The two menus are distinct objects, yet they must agree on f_38840_.
        assertEquals(serverMenu.f_38840_, clientMenu.f_38840_);
        RitualCraftingTableScreen screen = assertInstanceOf(RitualCraftingTableScreen.class, world.host.client.f_91080_);
        assertSame(clientMenu, screen.m_6262_());
    }
}
