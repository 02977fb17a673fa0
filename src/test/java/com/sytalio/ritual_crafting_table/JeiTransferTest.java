/*
 * Drives the JEI plus button against the ritual crafting table. open builds an altar with two
 * pedestals and opens the table menu, ritual registers a recipe, press asks RecipeTransferManager
 * to transfer it for the client player, and inputs and carried read back the altar, the pedestals
 * and the player inventory. The tests cover a normal transfer, the sample fill for creative
 * players or for level 2 with the config on, and each error a transfer can report.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Polarice3.Goety.common.crafting.RitualRecipe;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.transfer.RecipeTransferManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandler;

class JeiTransferTest {
    private static final Item AIR = Items.f_41852_, DIAMOND = Items.f_42415_, GOLD = Items.f_42417_, STICK = Items.f_42398_, BOOK = Items.f_42517_;

    /**
     * Set by open before each test body uses them.
     */
    private TestWorld world;
    private ServerPlayer player;

    @Test
    void plusOnARitualLocksItHandsTheOldInputsBackAndPlacesThePlayersItems(@TempDir Path folder) {
        open(folder, 0);
        RitualRecipe recipe = ritual("dark_sword", GOLD, STICK);
        Stream.of(DIAMOND, GOLD, STICK).forEach(item -> player.m_150109_().m_36054_(new ItemStack(item)));
        // A book already sitting on pedestal 1 shows that old inputs are handed back to the
        // player.
        handler(1).insertItem(0, new ItemStack(BOOK), false);
        world.host.tick(1);

        // Success returns null: the recipe is locked and the inputs come from the player's items
        // in altar, pedestal 1, pedestal 2 order.
        assertNull(press(recipe));
        assertEquals(recipe.m_6423_(), world.tableEntity().getLockedRecipeId());
        assertEquals(List.of(DIAMOND, GOLD, STICK), inputs());
        assertEquals(List.of(BOOK), carried());
    }

    @Test
    void withoutTheItemsOnlyCreativePlayersOrLevelTwoWithTheConfigGetSamples(@TempDir Path folder) {
        open(folder, 2);
        RitualRecipe recipe = ritual("dark_sword", GOLD, STICK);
        handler(1).insertItem(0, new ItemStack(BOOK), false);
        // Level 2 alone is not enough without the items, so nothing is locked or moved.
        assertEquals("USER_FACING Missing items", error(press(recipe)));
        assertNull(world.tableEntity().getLockedRecipeId());
        assertEquals(List.of(AIR, BOOK, AIR), inputs());

        // With the config on, level 0 still gets nothing, while level 2 after a tick gets the
        // recipe's items placed and the book returned.
        world.host.runCommand(player, "/ritual config op_creative_transfer on");
        player.setPermissionLevel(0);
        press(recipe);
        assertEquals(List.of(AIR, BOOK, AIR), inputs());
        player.setPermissionLevel(2);
        world.host.tick(1);
        press(recipe);
        assertEquals(recipe.m_6423_(), world.tableEntity().getLockedRecipeId());
        assertEquals(List.of(DIAMOND, GOLD, STICK), inputs());
        assertEquals(List.of(BOOK), carried());

        // With the config off again and the altar emptied, creative mode alone refills it.
        world.host.runCommand(player, "/ritual config op_creative_transfer off");
        handler(0).extractItem(0, 1, false);
        player.m_150110_().f_35937_ = true;
        world.host.tick(1);
        press(recipe);
        assertEquals(List.of(DIAMOND, GOLD, STICK), inputs());
    }

    @Test
    void sacrificeConversionOtherRecipesAndMissingInputsGiveTheirErrors(@TempDir Path folder) {
        open(folder, 0);
        assertEquals("USER_FACING Sacrifice rituals are not supported", error(press(ritual("a", GOLD).sacrifice(true))));
        assertEquals("USER_FACING This ritual is not supported", error(press(ritual("b", GOLD).convert(EntityType.f_20462_))));
        // An object that is not a ritual gives an INTERNAL error with no tooltip.
        assertEquals("INTERNAL", error(press(new Object())));

        // Three ingredients need three pedestals but only two exist; the one-ingredient ritual
        // fails because the player holds none of its items.
        assertEquals("USER_FACING Not enough pedestals", error(press(ritual("c", GOLD, STICK, BOOK))));
        assertEquals("USER_FACING Missing items", error(press(ritual("d", GOLD))));
    }

    private void open(Path folder, int permissionLevel) {
        world = new TestWorld(folder).altar(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0)).table();
        player = world.player("Alex", permissionLevel);
        world.host.useBlock(player, TestWorld.TABLE, InteractionHand.MAIN_HAND);
    }

    /**
     * Every test ritual needs DIAMOND on the altar and yields the same result with 5 passed
     * through; only the pedestal ingredients vary.
     */
    private RitualRecipe ritual(String id, Item... ingredients) {
        return world.recipe(id, "craft", DIAMOND, new ItemStack(Items.f_42388_), 5, ingredients);
    }

    private IRecipeTransferError press(Object recipe) {
        return RecipeTransferManager.get().transfer(world.host.client.f_91074_, recipe);
    }

    /**
     * Input 0 is the altar, and input n is the nth pedestal in the order findNearestRitual returns
     * them.
     */
    private IItemHandler handler(int input) {
        var link = world.tableEntity().findNearestRitual();
        return input == 0 ? link.altarHandler() : link.pedestals().get(input - 1).handler();
    }

    private List<Item> inputs() {
        return Stream.of(0, 1, 2).map(input -> handler(input).getStackInSlot(0).m_41720_()).toList();
    }

    private List<Item> carried() {
        return player.m_150109_().f_35974_.stream().filter(stack -> !stack.m_41619_()).map(ItemStack::m_41720_).toList();
    }

    /**
     * Formats the error as its type, followed by the tooltip text when there is one.
     */
    private static String error(IRecipeTransferError error) {
        RecipeTransferManager.Error shown = (RecipeTransferManager.Error) error;
        return shown.type() + (shown.tooltip() == null ? "" : " " + shown.tooltip().getString());
    }
}
