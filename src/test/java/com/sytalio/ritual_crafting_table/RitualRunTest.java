/*
 * Runs whole rituals through the table and the altar's pedestals. Covers the status text for each
 * failing check, progress and output, and recipes locked from the client with
 * ServerboundLockRitualRecipePacket. Also covers matching ingredients to pedestals, the output
 * capacity check, surplus activation items, and the item handlers on each face of the table.
 */
package com.sytalio.ritual_crafting_table;

import static com.sytalio.ritual_crafting_table.RitualCraftingTableBlockEntity.OUTPUT_START;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.common.entities.ModEntityType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import standin.host.Host;

class RitualRunTest {
    @Test
    void aManualRitualRunsIntoTheOutputAndEachFailingCheckShowsItsStatus(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).table();
        world.player("Alex", 0);
        world.recipe("sword", "craft", Items.f_42398_, new ItemStack(Items.f_42388_), 3, Items.f_42417_, Items.f_42415_);
        // Putting f_42517_ on the altar below matches this recipe, and the status then reads
        // Invalid ritual structure.
        world.recipe("soul", "craft", Items.f_42517_, new ItemStack(Items.f_42415_), 1, Items.f_42417_).craftType("necroturgy");
        RitualCraftingTableBlockEntity table = world.tableEntity();
        world.host.tick(1);
        assertEquals("No dark altar linked", world.status());
        // Placing the altar with pedestals at 2 and -2 turns the status to Idle.
        world.altar(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)).host.tick(1);
        assertEquals("Idle", world.status());
        world.put(0, Items.f_42517_).put(2, Items.f_42417_).host.tick(1);
        assertEquals("Invalid ritual structure", world.status());
        world.put(0, Items.f_42398_).host.tick(1);
        // Ready shows with only one of the two ingredients placed; the full set plus a non-empty
        // output then gives Output full.
        assertEquals("Ready", world.status());
        table.getInventory().setStackInSlot(OUTPUT_START, new ItemStack(Items.f_42415_));
        world.put(-2, Items.f_42415_).host.tick(1);
        assertEquals("Output full", world.status());

        // Clearing the output lets the ritual start on the next tick.
        table.getInventory().setStackInSlot(OUTPUT_START, ItemStack.f_41583_);
        world.host.tick(1);
        assertEquals("Running", world.status());
        // Arrow progress over a width of 35 reads 1 after the first running tick and 18 after 30
        // ticks, about half of the three-second, 60-tick ritual.
        assertEquals(1, table.getArrowProgress(35));
        world.host.tick(29);
        assertEquals(18, table.getArrowProgress(35));
        world.host.tick(60);
        assertEquals(Items.f_42388_, world.output().m_41720_());
        // Both pedestal ingredients are consumed.
        assertTrue(world.slot(2).getStackInSlot(0).m_41619_() && world.slot(-2).getStackInSlot(0).m_41619_());
    }

    @Test
    void aRecipeLockedFromTheClientRunsAndItsRefusalsShowTheirStatus(@TempDir Path folder) throws Exception {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        ServerPlayer player = world.player("Alex", 0);
        RitualRecipe pair = world.recipe("pair", "craft", Items.f_42398_, new ItemStack(Items.f_42388_), 1, Items.f_42417_, Items.f_42415_);
        world.recipe("sacrifice", "craft", Items.f_42398_, ItemStack.f_41583_, 1).sacrifice(true);
        world.recipe("convert", "craft", Items.f_42398_, ItemStack.f_41583_, 1).convert(ModEntityType.APOSTLE.get());
        // The menu is opened before the lock packets are sent.
        world.host.useBlock(player, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        lock("sacrifice");
        assertEquals("Sacrifice rituals are not supported", world.status());
        lock("convert");
        assertEquals("This ritual is not supported", world.status());
        lock("unknown");
        // An unknown id leaves no recipe locked.
        assertNull(world.tableEntity().getLockedRecipeId());
        lock("pair");
        // Four lock requests give three chat messages, the last one for pair.
        assertEquals(List.of("Could not lock the recipe", "Could not lock the recipe", "Recipe locked"),
                player.messages().stream().map(message -> message.getString()).toList());
        assertEquals(pair.m_6423_(), world.tableEntity().getLockedRecipeId());

        world.host.tick(1);
        // pair needs two pedestals, and only one is placed.
        assertEquals("Not enough pedestals", world.status());
        // The second pedestal and both ingredients are added, yet 20 ticks later the activation
        // item is still missing.
        world.altar(new BlockPos(-2, 0, 0)).put(2, Items.f_42417_).put(-2, Items.f_42415_).host.tick(20);
        assertEquals("Missing activation item", world.status());
        world.put(0, Items.f_42398_).host.tick(1);
        assertEquals("Running", world.status());
        // The restarted host has none of the recipes added in this test, and the status reads
        // Recipe missing.
        Host restarted = world.host.restart();
        restarted.tick(1);
        assertEquals("Recipe missing", ((RitualCraftingTableBlockEntity) restarted.overworld().m_7702_(TestWorld.TABLE)).getStatusComponent().getString());
    }

    @Test
    void ingredientsFindTheirPedestalsEvenWhenAnEarlierChoiceMustMove(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)).table();
        world.player("Alex", 0);
        // The first ingredient accepts f_42417_ or f_42415_; the second accepts only f_42417_.
        world.host.server.m_129894_().add(new RitualRecipe(new ResourceLocation("goety", "either"), "craft", Ingredient.m_43929_(Items.f_42398_),
                List.of(Ingredient.m_43929_(Items.f_42417_, Items.f_42415_), Ingredient.m_43929_(Items.f_42417_)), new ItemStack(Items.f_42388_), 1));
        // f_42417_ sits at -2 and f_42415_ at 2. If the first ingredient kept the f_42417_ at -2,
        // the second would have nothing, so matching must move the first ingredient to 2.
        world.put(-2, Items.f_42417_).put(2, Items.f_42415_).put(0, Items.f_42398_).host.tick(60);
        assertEquals(Items.f_42388_, world.output().m_41720_());
        assertTrue(world.slot(-2).getStackInSlot(0).m_41619_() && world.slot(2).getStackInSlot(0).m_41619_());
    }

    @Test
    void aRitualStartsOnlyWhenItsWholeResultFitsTheOutput(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        world.player("Alex", 0);
        world.recipe("gold", "craft", Items.f_42398_, new ItemStack(Items.f_42417_, 2), 1, Items.f_42415_);
        // 63 plus the 2-item result would be 65, past the 64-item stack limit, so the start is
        // refused.
        world.tableEntity().getInventory().setStackInSlot(OUTPUT_START, new ItemStack(Items.f_42417_, 63));
        world.put(0, Items.f_42398_).put(2, Items.f_42415_).host.tick(1);
        assertEquals("Output full", world.status());
        // Down to 62, the result fits exactly and the output ends at 64.
        world.tableEntity().getInventory().extractItem(OUTPUT_START, 1, false);
        world.host.tick(61);
        assertEquals(64, world.output().m_41613_());
    }

    @Test
    void surplusActivationItemsOnTheAltarDropThere(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar().table();
        world.player("Alex", 0);
        // After one tick the altar keeps 1 of these 3, and the other 2 drop as one item entity
        // within the altar's block space.
        world.slot(0).setStackInSlot(0, new ItemStack(Items.f_42398_, 3));
        world.host.tick(1);
        assertEquals(1, world.slot(0).getStackInSlot(0).m_41613_());
        assertEquals(2, world.level.m_45976_(ItemEntity.class, new AABB(TestWorld.ALTAR, TestWorld.ALTAR.m_7918_(1, 1, 1))).get(0).m_32055_().m_41613_());
    }

    private static void lock(String id) {
        // Sent through the client channel, so the server handles it as a player request; ids use
        // the goety namespace, as TestWorld.recipe creates them.
        ModNetworking.CHANNEL.sendToServer(new ServerboundLockRitualRecipePacket(new ResourceLocation("goety", id)));
    }

    @Test
    void theTablesFacesFeedTheAltarAndPedestalsAndGiveTheOutputUnlessARitualLocksThem(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)).table();
        world.player("Alex", 0);
        world.recipe("gold", "craft", Items.f_42398_, new ItemStack(Items.f_42417_), 1, Items.f_42415_);
        RitualCraftingTableBlockEntity table = world.tableEntity();
        // With no side given, the capability is the full inventory itself.
        assertSame(table.getInventory(), face(table, null));
        IItemHandler top = face(table, Direction.UP);
        IItemHandler side = face(table, Direction.NORTH);
        IItemHandler bottom = face(table, Direction.DOWN);
        table.getInventory().setStackInSlot(OUTPUT_START, new ItemStack(Items.f_42417_));

        // Slot 1 of the side face feeds the pedestal at -2.
        assertTrue(side.insertItem(1, new ItemStack(Items.f_42415_), false).m_41619_());
        assertEquals(Items.f_42415_, world.slot(-2).getStackInSlot(0).m_41720_());
        // The top face takes one activation item onto the altar and returns the other two.
        assertEquals(2, top.insertItem(0, new ItemStack(Items.f_42398_, 3), false).m_41613_());
        assertEquals(1, world.slot(0).getStackInSlot(0).m_41613_());
        // The side face gives nothing from the output slot.
        assertTrue(side.extractItem(OUTPUT_START, 1, false).m_41619_());
        world.host.tick(1);
        assertEquals("Running", world.status());

        // While the ritual runs, the top and side faces refuse inserts and the bottom gives
        // nothing.
        assertEquals(1, top.insertItem(0, new ItemStack(Items.f_42398_), false).m_41613_());
        assertEquals(1, side.insertItem(2, new ItemStack(Items.f_42415_), false).m_41613_());
        assertTrue(bottom.extractItem(OUTPUT_START, 1, false).m_41619_());
        world.host.tick(60);
        // Afterwards the bottom yields 2: the preset item plus the ritual's result.
        assertEquals(2, bottom.extractItem(OUTPUT_START, 2, false).m_41613_());
    }

    private static IItemHandler face(RitualCraftingTableBlockEntity table, Direction side) {
        // Null when the capability is absent.
        return table.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
    }
}
