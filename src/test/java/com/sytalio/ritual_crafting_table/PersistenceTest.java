/*
 * Checks that the table's saved state survives. Locks, output stacks, the visible pedestal count
 * and recorded kills reach the client copy after one tick and come back after a host restart. A
 * saved inventory whose Size is 14 is widened to TOTAL_SLOTS on load.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.host.Host;

class PersistenceTest {
    @Test
    void tableStateSurvivesRestartAndReachesTheClientCopy(@TempDir Path folder) throws Exception {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)).table();
        world.player("Alex", 0);
        RitualCraftingTableBlockEntity table = world.tableEntity();
        table.getInventory().setStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START, new ItemStack(Items.f_42415_, 3));
        table.toggleTemplateSlotEmptyLock(0);
        table.toggleTemplateLock();
        UUID killer = UUID.randomUUID();
        RitualPlayerProgressEvents.OverworldApostleKills.get(world.level).record(killer);
        // One tick lets the changes reach the client world's copy of the block entity.
        world.host.tick(1);

        RitualCraftingTableBlockEntity client = (RitualCraftingTableBlockEntity) world.host.client.f_91073_.m_7702_(TestWorld.TABLE);
        assertTrue(client.isTemplateLocked());
        assertTrue(client.isTemplateSlotEmptyLocked(0));
        assertEquals(3, client.getInventory().getStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START).m_41613_());
        // Two, one for each pedestal placed beside the altar.
        assertEquals(2, client.getVisiblePedestalSlots());

        Host restarted = world.host.restart();
        RitualCraftingTableBlockEntity loaded = (RitualCraftingTableBlockEntity) restarted.overworld().m_7702_(TestWorld.TABLE);
        assertTrue(loaded.isTemplateLocked());
        assertTrue(loaded.isTemplateSlotEmptyLocked(0));
        assertEquals(Items.f_42415_, loaded.getInventory().getStackInSlot(RitualCraftingTableBlockEntity.OUTPUT_START).m_41720_());
        // The status text must be rebuilt identically after reload.
        assertEquals(table.getStatusComponent().getString(), loaded.getStatusComponent().getString());
        // The kill recorded before the restart must still count for that UUID.
        assertTrue(RitualPlayerProgressEvents.OverworldApostleKills.hasKilled(restarted.overworld(), killer));
    }

    @Test
    void anOlderFourteenSlotInventoryIsWidenedOnLoad(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).table();
        CompoundTag saved = world.tableEntity().m_187482_();
        CompoundTag inventory = saved.m_128469_("inventory");
        // Mimics an older save whose inventory had 14 slots.
        inventory.m_128405_("Size", 14);
        // Confirms the edit shows through saved, which is the tag loaded below.
        assertFalse(saved.m_128469_("inventory").m_128451_("Size") == 15);

        // A fresh entity at the same position and block state, so only the load fills it.
        RitualCraftingTableBlockEntity reloaded = new RitualCraftingTableBlockEntity(TestWorld.TABLE, world.level.m_8055_(TestWorld.TABLE));
        reloaded.m_142466_(saved);
        assertEquals(RitualCraftingTableBlockEntity.TOTAL_SLOTS, reloaded.getInventory().getSlots());
        // The identity slot must be addressable after widening, and its card must be readable
        // through getIdentityCard.
        reloaded.getInventory().setStackInSlot(RitualCraftingTableBlockEntity.IDENTITY_SLOT, new ItemStack(ModItems.IDENTITY_CARD.get()));
        assertEquals(ModItems.IDENTITY_CARD.get(), reloaded.getIdentityCard().m_41720_());
    }
}
