/*
 * Runs each /ritual subcommand through Host and checks both the last feedback line and the state
 * the command changed. It covers admin edit mode, identity card giving with its count limits and
 * inventory overflow, and the op transfer config, which is written to the server TOML and survives
 * a restart.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import standin.host.Host;

class CommandsTest {
    @Test
    void eachRitualCommandReportsWhatItDid(@TempDir Path folder) throws Exception {
        TestWorld world = new TestWorld(folder);
        ServerPlayer op = world.player("Op", 2);
        ServerPlayer guest = world.player("Guest", 0);
        Host host = world.host;

        // A null source stands for a non-player sender, and edit mode needs a player, so this call
        // fails with that message.
        assertEquals("Ritual altar admin edit mode enabled.", feedback(host.runCommand(op, "/ritual protection edit on")));
        assertTrue(RitualAltarProtectionEvents.hasAdminEditMode(op));
        assertEquals("Ritual altar admin edit mode is enabled.", feedback(host.runCommand(op, "/ritual protection edit status")));
        assertEquals("Ritual altar admin edit mode disabled.", feedback(host.runCommand(op, "/ritual protection edit off")));
        assertFalse(RitualAltarProtectionEvents.hasAdminEditMode(op));
        assertEquals("This command must be run by a player.", feedback(host.runCommand(null, "/ritual protection edit on")));

        // The count applies per target: 16 cards each to the two players matched by @a gives the
        // reported 32, all bound to Guest's id.
        assertEquals("Gave 32 ritual identity card(s) bound to Guest (" + guest.m_20148_() + ").",
                feedback(host.runCommand(op, "/ritual identity_card give @a Guest 16")));
        for (ServerPlayer target : List.of(op, guest)) {
            List<ItemStack> cards = target.m_150109_().f_35974_.stream().filter(stack -> !stack.m_41619_()).toList();
            assertEquals(16, cards.size());
            assertTrue(cards.stream().allMatch(card -> guest.m_20148_().equals(RitualIdentityCardItem.getBoundPlayerId(card))));
        }
        // Counts 0 and 65 each produce one failure, while 16 above succeeds.
        for (String count : List.of("0", "65")) {
            assertEquals(1, host.runCommand(op, "/ritual identity_card give Op Guest " + count).getFailures().size());
        }
        // Permission level 0 may not toggle edit mode.
        assertEquals(1, host.runCommand(guest, "/ritual protection edit on").getFailures().size());
        assertFalse(RitualAltarProtectionEvents.hasAdminEditMode(guest));

        // The config change is saved to disk, so the restarted host reads it back as enabled.
        assertEquals("Ritual OP JEI creative transfer enabled.", feedback(host.runCommand(null, "/ritual config op_creative_transfer on")));
        assertTrue(Files.readString(folder.resolve("serverconfig/ritual_crafting_table-server.toml")).contains("opJeiCreativeTransfer = true"));
        Host restarted = host.restart();
        assertEquals("Ritual OP JEI creative transfer is enabled.", feedback(restarted.runCommand(null, "/ritual config op_creative_transfer status")));
    }

    @Test
    void aCardBoundToAnUnknownNameCarriesTheIdThatNameLogsInWith(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder);
        ServerPlayer op = world.player("Op", 2);
        // No player named Steve is online yet, yet the card's id must equal the one Steve logs in
        // with afterwards.
        world.host.runCommand(op, "/ritual identity_card give @s Steve 1");
        ItemStack card = op.m_150109_().m_8020_(0);
        assertEquals(world.player("Steve", 0).m_20148_(), RitualIdentityCardItem.getBoundPlayerId(card));
        assertEquals("Steve", RitualIdentityCardItem.getBoundPlayerName(card));
    }

    @Test
    void cardsThatDoNotFitTheInventoryDropAtTheTarget(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder);
        ServerPlayer op = world.player("Op", 2);
        // Slots 2 to 35 are filled and slots 0 and 1 stay free, so two of the five cards fit and
        // the remaining 3 must drop as item entities around the player.
        for (int slot = 2; slot < 36; slot++) {
            op.m_150109_().m_6836_(slot, new ItemStack(Items.f_42398_, 64));
        }
        world.host.runCommand(op, "/ritual identity_card give @s Op 5");
        assertEquals(3, world.level.m_45976_(ItemEntity.class, new AABB(3, 62, -2, 8, 68, 3))
                .stream().mapToInt(item -> item.m_32055_().m_41613_()).sum());
    }

    /**
     * Returns the text of the newest message the source received, and assumes there is at least
     * one.
     */
    private static String feedback(CommandSourceStack source) {
        List<Component> messages = source.getMessages();
        return messages.get(messages.size() - 1).getString();
    }
}
