/*
 * Checks who casts a ritual on the dark altar and what limits the caster. The identity card's
 * owner casts when online, and a fixed UUID casts when no card is needed. Also covers research and
 * XP gates, enchantment levels, and an Apostle summon in the Nether that needs an earlier
 * Overworld kill by the card's owner.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.entities.Apostle;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.common.research.ResearchList;
import com.Polarice3.Goety.utils.SEHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class RitualCasterTest {
    @Test
    void theCardsOnlinePlayerOrElseTheAutomationPlayerCasts(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        ServerPlayer alex = world.player("Alex", 0);
        ServerPlayer steve = world.player("Steve", 0);
        // A recipe with no research runs without a card; the one below adds a research and then
        // reports the missing card.
        world.recipe("gold", "craft", Items.f_42398_, new ItemStack(Items.f_42417_), 1, Items.f_42415_);
        world.recipe("research", "craft", Items.f_42517_, new ItemStack(Items.f_42417_), 1, Items.f_42415_).research("necromancy");
        DarkAltarBlockEntity altar = (DarkAltarBlockEntity) world.level.m_7702_(TestWorld.ALTAR);
        world.put(0, Items.f_42398_).put(2, Items.f_42415_).host.tick(1);
        // With no card in the table, the altar reports this fixed UUID, not any logged-in
        // player's.
        assertEquals(UUID.fromString("ac83ee91-386d-4db4-9032-fcc0d3a8f5ca"), altar.getCastingPlayer());

        // The first ritual is given 80 ticks before the second set of inputs goes in.
        world.host.tick(80);
        world.put(0, Items.f_42517_).put(2, Items.f_42415_).host.tick(1);
        // The checks fall in the order card, owner online, research, each status clearing as the
        // previous gap is filled.
        assertEquals("Missing identity card", world.status());
        world.card(steve);
        world.host.logout(steve);
        world.host.tick(1);
        assertEquals("Card owner is offline", world.status());
        world.card(alex);
        world.host.tick(1);
        assertEquals("Missing research", world.status());
        SEHelper.addResearch(alex, ResearchList.NECROMANCY);
        world.host.tick(1);
        assertEquals(alex.m_20148_(), altar.getCastingPlayer());
    }

    @Test
    void anEnchantingRitualRaisesTheEnchantmentUpToItsMaxForTheCastersXp(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder).altar(new BlockPos(2, 0, 0)).table();
        ServerPlayer alex = world.player("Alex", 0);
        world.card(alex);
        world.recipe("unbreaking", "enchant_item", Items.f_42517_, ItemStack.f_41583_, 1, Items.f_42415_).enchantment(Enchantments.f_44986_);
        world.put(0, Items.f_42517_).put(2, Items.f_42415_).host.tick(1);
        // No XP has been set on alex yet and the ritual stops here; with f_36078_ = 7 it runs.
        assertEquals("Not enough XP", world.status());
        alex.f_36078_ = 7;
        world.host.tick(80);
        assertEquals(Items.f_42690_, world.output().m_41720_());
        // The result carries the enchantment at level 1 only.
        assertEquals(Map.of(Enchantments.f_44986_, 1), EnchantmentHelper.m_44831_(world.output()));

        // With m_150110_().f_35937_ set, a sword already at level 2 comes out at level 3.
        alex.m_150110_().f_35937_ = true;
        ItemStack sword = new ItemStack(Items.f_42388_);
        sword.m_41663_(Enchantments.f_44986_, 2);
        // Takes the first result out so the second has room.
        world.tableEntity().getInventory().extractItem(RitualCraftingTableBlockEntity.OUTPUT_START, 1, false);
        world.slot(0).setStackInSlot(0, sword);
        world.put(2, Items.f_42415_).host.tick(80);
        assertEquals(Map.of(Enchantments.f_44986_, 3), EnchantmentHelper.m_44831_(world.output()));
        // The level-3 result goes back on the altar, and this time one tick leaves the status at
        // Ready.
        world.slot(0).setStackInSlot(0, world.tableEntity().getInventory().extractItem(RitualCraftingTableBlockEntity.OUTPUT_START, 1, false));
        world.put(2, Items.f_42415_).host.tick(1);
        assertEquals("Ready", world.status());
    }

    @Test
    void summoningTheApostleInTheNetherNeedsAnOverworldKillAndKeepsTheSoulFireLit(@TempDir Path folder) {
        TestWorld overworld = new TestWorld(folder);
        TestWorld world = overworld.nether().altar(new BlockPos(2, 0, 0)).table();
        ServerPlayer alex = overworld.player("Alex", 0);
        alex.setLevel(world.level);
        world.card(alex);
        world.recipe("apostle", "craft", Items.f_42398_, new ItemStack(ModItems.JEI_DUMMY_NONE.get()), 2, Items.f_42415_)
                .summon(ModEntityType.SUMMON_APOSTLE.get());
        // The fire position is one block diagonally beside the altar, with f_50135_ placed under
        // it.
        BlockPos fire = TestWorld.ALTAR.m_7918_(1, 0, 1);
        world.set(fire.m_7495_(), Blocks.f_50135_);
        world.set(fire, Blocks.f_50084_);

        // Neither a kill in the Nether by alex nor an Overworld kill with no attacker counts.
        kill(world, world.level, alex);
        kill(world, overworld.level, null);
        world.put(0, Items.f_42398_).put(2, Items.f_42415_).host.tick(1);
        assertEquals("Kill the Apostle in the Overworld first", world.status());
        kill(world, overworld.level, alex);
        world.host.tick(1);
        assertEquals("Running", world.status());
        // Once the ritual is running, the removed f_50084_ block is back after one tick.
        world.level.m_7471_(fire, false);
        world.host.tick(1);
        assertTrue(world.level.m_8055_(fire).m_60713_(Blocks.f_50084_));
    }

    private static void kill(TestWorld world, Level level, ServerPlayer killer) {
        // Spawns a fresh Apostle in the given level and deals 400 damage. It attacks through the
        // host for a player, or uses a DamageSource with no entities when killer is null.
        Apostle apostle = ModEntityType.APOSTLE.get().m_20615_(level);
        level.m_7967_(apostle);
        if (killer != null) {
            world.host.attack(killer, apostle, 400.0F);
        } else {
            apostle.m_6469_(new DamageSource(null, null), 400.0F);
        }
    }
}
