/*
 * Checks that a ritual crafting table linked to a dark altar claims a cube around that altar and
 * filters what players and explosions may do inside it. Each test builds a TestWorld with an
 * altar, its pedestal offsets and a table, adds players with a permission level, and ticks the
 * host once so the claim exists. It then drives breaks, placements, clicks, attacks and explosions
 * through Host and reads the resulting world state. The first test also restarts the host to show
 * that the claim is reloaded from the save folder and is released when the table is broken.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;
import standin.host.Host;

class AltarProtectionTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();

    @Test
    void aTableClaimsItsAltarAndOnlyTheCardOwnerOrAnAdminInEditModeMayBuildThere(@TempDir Path folder) throws Exception {
        // The pedestal offset (2, 0, 0) puts the pedestal at (2, 64, 0), which the pedestal check
        // below uses directly.
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        ServerPlayer owner = world.player("Owner", 0);
        ServerPlayer stranger = world.player("Stranger", 0);
        ServerPlayer admin = world.player("Admin", 2);
        world.card(owner);
        // The altar is already claimed by TestWorld.TABLE, so this second table must not link to
        // it, and its status is expected to read that no altar is linked.
        BlockPos secondTable = new BlockPos(-4, 64, 0);
        world.set(secondTable, ModBlocks.RITUAL_CRAFTING_TABLE.get());
        BlockPos stone = new BlockPos(3, 64, 3);
        world.level.m_46597_(stone, STONE);
        Host host = world.host;
        host.tick(1);
        assertEquals(TestWorld.TABLE, RitualAltarProtectionEvents.getClaimOwner(world.level, TestWorld.ALTAR));
        assertEquals("No dark altar linked", ((RitualCraftingTableBlockEntity) world.level.m_7702_(secondTable)).getStatusComponent().getString());

        // A stranger is refused breaking the stone, placing on top of it and using it, and the two
        // checks that follow confirm the world is unchanged.
        assertFalse(host.breakBlock(stranger, stone));
        assertFalse(host.placeBlocks(stranger, STONE, stone.m_7494_()));
        assertEquals(InteractionResult.FAIL, host.useBlock(stranger, stone, InteractionHand.MAIN_HAND));
        assertEquals(STONE, world.level.m_8055_(stone));
        assertTrue(world.level.m_8055_(stone.m_7494_()).m_60795_());
        // Pedestals and the table stay usable for strangers: the item in hand lands in the
        // pedestal's slot 0, and the table menu still opens.
        stranger.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        host.useBlock(stranger, new BlockPos(2, 64, 0), InteractionHand.MAIN_HAND);
        assertEquals(Items.f_42398_, ((PedestalBlockEntity) world.level.m_7702_(new BlockPos(2, 64, 0))).itemStackHandler.orElse(null).getStackInSlot(0).m_41720_());
        host.useBlock(stranger, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        assertInstanceOf(RitualCraftingTableMenu.class, stranger.f_36096_);

        // The card owner may build, but the admin may break only while edit mode is on, even at
        // permission level 2.
        assertTrue(host.placeBlocks(owner, STONE, stone.m_7494_()));
        host.runCommand(admin, "/ritual protection edit on");
        assertTrue(host.breakBlock(admin, stone.m_7494_()));
        host.runCommand(admin, "/ritual protection edit off");
        assertFalse(host.breakBlock(admin, stone));

        // A radius-1 blast at x = 9 lies just outside the cube, which reaches 8 blocks from the
        // altar on each axis, so stone at x = 8 survives and stone at x = 10 is destroyed.
        BlockPos outside = new BlockPos(10, 64, 3);
        world.level.m_46597_(new BlockPos(8, 64, 3), STONE);
        world.level.m_46597_(outside, STONE);
        host.explode(world.level, new BlockPos(9, 64, 3), 1);
        assertEquals(STONE, world.level.m_8055_(new BlockPos(8, 64, 3)));
        assertTrue(world.level.m_8055_(outside).m_60795_());

        // After the restart the claim is read back from the same folder, and the owner breaking
        // the table removes it.
        Host restarted = host.restart();
        ServerLevel level = restarted.overworld();
        assertEquals(TestWorld.TABLE, RitualAltarProtectionEvents.getClaimOwner(level, TestWorld.ALTAR));
        ServerPlayer back = restarted.login("Owner", 0, TestWorld.TABLE.m_7918_(1, 0, 0));
        assertTrue(restarted.breakBlock(back, TestWorld.TABLE));
        assertNull(RitualAltarProtectionEvents.getClaimOwner(level, TestWorld.ALTAR));
    }

    @Test
    void aStrangersTouchOnAProtectedFrameIsUndoneWhileTheOwnersEditStays(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar().table();
        ServerPlayer owner = world.player("Owner", 0);
        ServerPlayer stranger = world.player("Stranger", 0);
        world.card(owner);
        // Both frames lie within 8 blocks of the altar, so both are protected and only the owner
        // gets through.
        ItemFrame frame = world.frame(new BlockPos(2, 65, 2));
        ItemFrame ownersFrame = world.frame(new BlockPos(-3, 65, -3));
        world.host.tick(1);

        // The stranger's attack and interaction both fail, and the frame's m_31823_ value stays 0.
        assertFalse(world.host.attack(stranger, frame, 1.0F));
        assertEquals(InteractionResult.FAIL, world.host.interactEntity(stranger, frame, InteractionHand.MAIN_HAND));
        assertEquals(0, frame.m_31823_());
        Vec3 at = frame.m_20182_();
        ItemEntity dropped = new ItemEntity(world.level, at.f_82479_ + 1, at.f_82480_, at.f_82481_, new ItemStack(Items.f_42415_));
        assertTrue(world.level.m_7967_(dropped));
        world.host.tick(1);
        assertFalse(dropped.m_213877_());
        // Setting the frame's item to ItemStack.f_41583_ must not let the item escape: an item
        // entity at the frame's position is refused, and the frame still reports its original
        // item.
        frame.m_31789_(ItemStack.f_41583_, true);
        assertFalse(world.level.m_7967_(new ItemEntity(world.level, at.f_82479_, at.f_82480_, at.f_82481_, new ItemStack(Items.f_42415_))));
        assertEquals(Items.f_42415_, frame.m_31822_().m_41720_());
        // Removing the frame outright is also undone, since after one tick a frame holding the
        // same item is found in the old bounding box.
        frame.m_146870_();
        world.host.tick(1);
        assertEquals(Items.f_42415_, world.level.m_45976_(ItemFrame.class, frame.m_20191_()).get(0).m_31822_().m_41720_());

        // The owner's hit goes through, and 45 ticks later the frame is empty with exactly one
        // item entity in its box.
        assertTrue(world.host.attack(owner, ownersFrame, 1.0F));
        world.host.tick(45);
        assertTrue(ownersFrame.m_31822_().m_41619_());
        assertEquals(1, world.level.m_45976_(ItemEntity.class, ownersFrame.m_20191_()).size());
        Vec3 near = ownersFrame.m_20182_();
        assertTrue(world.level.m_7967_(new ItemEntity(world.level, near.f_82479_ + 1, near.f_82480_, near.f_82481_, new ItemStack(Items.f_42517_, 3))));
        world.host.tick(1);
        assertEquals(2, world.level.m_45976_(ItemEntity.class, new AABB(-5, 63, -5, 0, 68, 0)).size());
    }

    @Test
    void theCubeReachesEightBlocksOnEachAxisAndAMultiPlaceIsAllOrNothing(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar().table();
        ServerPlayer stranger = world.player("Stranger", 0);
        ItemFrame outsideFrame = world.frame(new BlockPos(9, 64, 1));
        world.host.tick(1);

        // (8, 72, -8) is 8 from the altar on every axis, so the cube's edges count as inside and
        // the placement is refused.
        assertFalse(world.host.placeBlocks(stranger, STONE, new BlockPos(8, 72, -8)));
        // A two-block placement where only (8, 64, 0) is inside is refused as a whole, leaving (9,
        // 64, 0) empty; with both positions outside (x = 9, y = 73), it is accepted.
        assertFalse(world.host.placeBlocks(stranger, STONE, new BlockPos(9, 64, 0), new BlockPos(8, 64, 0)));
        assertTrue(world.level.m_8055_(new BlockPos(9, 64, 0)).m_60795_());
        assertTrue(world.host.placeBlocks(stranger, STONE, new BlockPos(9, 64, 0), new BlockPos(0, 73, 0)));
        assertTrue(world.host.attack(stranger, outsideFrame, 1.0F));
        world.host.tick(1);
        assertEquals(1, world.level.m_45976_(ItemEntity.class, new AABB(8, 63, 0, 11, 67, 3)).size());
    }

    @Test
    void aMainHandRightClickOnTheIdleAltarHandsOutOneOutputItem(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar().table();
        ServerPlayer player = world.player("Alex", 0);
        world.host.tick(1);
        ItemStackHandler output = world.tableEntity().getInventory();
        output.setStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START, new ItemStack(Items.f_42415_, 2));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42417_));

        // One main-hand click on the idle altar moves one output item into inventory slot 1 and
        // leaves the held item in place.
        assertEquals(InteractionResult.SUCCESS, world.host.useBlock(player, TestWorld.ALTAR, InteractionHand.MAIN_HAND));
        assertEquals(1, player.m_150109_().m_8020_(1).m_41613_());
        assertEquals(Items.f_42398_, player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        // After an off-hand use and another main-hand use the output still holds 1, so no second
        // item was handed out, and the off-hand item ends up in inventory slot 2.
        world.host.useBlock(player, TestWorld.ALTAR, InteractionHand.OFF_HAND);
        world.host.useBlock(player, TestWorld.ALTAR, InteractionHand.MAIN_HAND);
        assertEquals(1, output.getStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START).m_41613_());
        assertEquals(Items.f_42417_, player.m_150109_().m_8020_(2).m_41720_());
    }
}
