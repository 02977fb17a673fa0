/*
 * Checks the behaviour the mod adds to Goety and vanilla classes. Item frames in a claimed area
 * take damage only from the card owner, and Goety's pedestal lookup returns a claimed altar's
 * pedestals in the table's order. The altar renderer shows the table's output only while the altar
 * is idle and empty. After each test MixinAgent must report no failures, so a mixin that failed to
 * apply fails the test even when its assertions pass.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Polarice3.Goety.common.blocks.ModBlocks;
import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;
import com.Polarice3.Goety.common.ritual.Ritual;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.agent.MixinAgent;

class MixinsTest {
    @AfterEach
    void noMixinFailed() {
        assertEquals(List.of(), MixinAgent.failures());
    }

    @Test
    void itemFramesInAClaimedAreaTakeHitsOnlyFromTheBoundPlayer(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        ServerPlayer owner = world.player("Alex", 0);
        ServerPlayer stranger = world.player("Steve", 0);
        ItemStack card = new ItemStack(ModItems.IDENTITY_CARD.get());
        RitualIdentityCardItem.bind(card, owner);
        // The card goes straight into IDENTITY_SLOT, and the tick that follows lets the claim take
        // effect.
        world.tableEntity().getInventory().setStackInSlot(RitualCraftingTableBlockEntity.IDENTITY_SLOT, card);
        world.host.tick(1);
        // One frame 3 blocks from the altar lies inside the claim, and one 20 blocks away lies
        // outside it.
        ItemFrame inside = world.frame(TestWorld.ALTAR.m_7918_(0, 2, 3));
        ItemFrame outside = world.frame(TestWorld.ALTAR.m_7918_(20, 0, 0));

        // The stranger's hit is refused, keeping the item and dropping nothing, while the same hit
        // outside empties that frame.
        assertFalse(inside.m_6469_(new DamageSource(stranger, stranger), 1.0F));
        assertEquals(Items.f_42415_, inside.m_31822_().m_41720_());
        assertEquals(0, drops(world));
        assertTrue(outside.m_6469_(new DamageSource(stranger, stranger), 1.0F));
        assertTrue(outside.m_31822_().m_41619_());
        // The owner's hit works inside, and drops counts both frames' items as two item entities.
        assertTrue(inside.m_6469_(new DamageSource(owner, owner), 1.0F));
        assertTrue(inside.m_31822_().m_41619_());
        assertEquals(2, drops(world));
    }

    @Test
    void goetyTakesTheClaimedPedestalsInTheTablesOrder(@TempDir Path folder) {
        // A second altar and an unclaimed pedestal between the two altars check which pedestals
        // each altar may use.
        BlockPos otherAltar = new BlockPos(-7, 64, 0);
        BlockPos foreign = new BlockPos(-5, 64, 0);
        TestWorld world = new TestWorld(folder)
                .altar(new BlockPos(2, 0, 0), new BlockPos(0, 1, -2), new BlockPos(-2, 0, 0), new BlockPos(0, -1, 2)).table();
        world.set(otherAltar, ModBlocks.DARK_ALTAR.get());
        world.set(foreign, ModBlocks.PEDESTAL.get());
        Ritual ritual = world.recipe("gold", "", Items.f_42415_, new ItemStack(Items.f_42417_), 2, Items.f_42398_).getRitual();
        world.slot(-5).setStackInSlot(0, new ItemStack(Items.f_42398_));
        world.slot(2).setStackInSlot(0, new ItemStack(Items.f_42398_));
        world.slot(0).setStackInSlot(0, new ItemStack(Items.f_42415_));
        world.host.tick(1);

        // The claimed altar sees exactly its four pedestals, ordered (-2,64,0), (2,64,0),
        // (0,63,2), (0,65,-2) rather than in the order they were placed; the other altar's result
        // is compared as a set.
        assertEquals(List.of(new BlockPos(-2, 64, 0), new BlockPos(2, 64, 0), new BlockPos(0, 63, 2), new BlockPos(0, 65, -2)),
                ritual.getPedestals(world.level, TestWorld.ALTAR).stream().map(PedestalBlockEntity::m_58899_).toList());
        assertEquals(Set.of(foreign, new BlockPos(-2, 64, 0), new BlockPos(0, 63, 2), new BlockPos(0, 65, -2)),
                Set.copyOf(ritual.getPedestals(world.level, otherAltar).stream().map(PedestalBlockEntity::m_58899_).toList()));
        // After 60 ticks the ritual has finished into the table's output, using up the claimed
        // pedestal's item and leaving the foreign one.
        world.host.tick(60);
        assertEquals(Items.f_42417_, world.tableEntity().getInventory().getStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START).m_41720_());
        assertTrue(world.slot(2).getStackInSlot(0).m_41619_());
        assertEquals(Items.f_42398_, world.slot(-5).getStackInSlot(0).m_41720_());
    }

    @Test
    void theAltarRendererMirrorsTheOutputOnlyWhileTheAltarIsIdleAndEmpty(@TempDir Path folder) {
        // Separate subfolders give each world its own save, and the first world has no output, so
        // it must draw nothing.
        TestWorld first = new TestWorld(folder.resolve("first")).altar(new BlockPos(2, 0, 0)).table();
        first.level.setGameTime(1_000L);
        first.player("Alex", 0);
        first.host.tick(1);
        assertEquals(List.of(), drawFrame(first));

        TestWorld world = new TestWorld(folder.resolve("second")).altar(new BlockPos(2, 0, 0)).table();
        world.player("Alex", 0);
        world.recipe("gold", "", Items.f_42415_, new ItemStack(Items.f_42417_), 2, Items.f_42398_);
        world.tableEntity().getInventory().setStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START, new ItemStack(Items.f_42417_, 3));
        world.host.tick(1);

        // With 3 output items, a single draw of one item appears at x 0.5, y 64.85 above the
        // altar.
        List<ItemRenderer.Draw> draws = drawFrame(world);
        assertEquals(1, draws.size());
        assertEquals(Items.f_42417_, draws.get(0).stack().m_41720_());
        assertEquals(1, draws.get(0).stack().m_41613_());
        assertEquals(0.5F, draws.get(0).translation().x, 1e-4F);
        assertEquals(64.85F, draws.get(0).translation().y, 1e-4F);

        // Once the altar holds an item the renderer shows that item instead; after a tick the
        // ritual starts, and emptying the altar then draws nothing because the altar is no longer
        // idle.
        world.slot(2).setStackInSlot(0, new ItemStack(Items.f_42398_));
        world.slot(0).setStackInSlot(0, new ItemStack(Items.f_42415_));
        assertEquals(List.of(Items.f_42415_), drawFrame(world).stream().map(draw -> draw.stack().m_41720_()).toList());
        world.host.tick(1);
        assertTrue(((DarkAltarBlockEntity) world.level.m_7702_(TestWorld.ALTAR)).getCurrentRitualRecipe() != null);
        world.slot(0).setStackInSlot(0, ItemStack.f_41583_);
        assertEquals(List.of(), drawFrame(world));
    }

    private static long drops(TestWorld world) {
        return world.level.entities().stream().filter(ItemEntity.class::isInstance).count();
    }

    /**
     * Clears the recorded draws first, so the returned list holds only this frame's draws.
     */
    private static List<ItemRenderer.Draw> drawFrame(TestWorld world) {
        world.host.client.m_91291_().clearDraws();
        world.host.client.renderFrame(0, 0);
        return world.host.client.m_91291_().draws();
    }
}
