/*
 * Checks that the identity card binds only on a sneaking use, reports the binding in a chat
 * message and shows the bound name in its tooltip.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

class IdentityCardTest {
    @Test
    void sneakUseBindsTheCardAndTheTooltipShowsTheOwner(@TempDir Path folder) {
        TestWorld world = new TestWorld(folder);
        ServerPlayer player = world.player("Alex", 0);
        ItemStack card = new ItemStack(ModItems.IDENTITY_CARD.get());
        player.m_21008_(InteractionHand.MAIN_HAND, card);
        assertEquals(List.of("Unbound", "Sneak and use to bind to yourself"), tooltip(card));

        // A plain use must neither bind the card nor send any message.
        world.host.useItem(player, InteractionHand.MAIN_HAND);
        assertFalse(RitualIdentityCardItem.isBound(card));
        assertTrue(player.messages().isEmpty());

        // Once the player is sneaking, the same use binds the card to the holder's id and name.
        player.m_20260_(true);
        world.host.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(player.m_20148_(), RitualIdentityCardItem.getBoundPlayerId(card));
        assertEquals("Alex", RitualIdentityCardItem.getBoundPlayerName(card));
        assertEquals("Identity card bound to Alex", player.messages().get(0).getString());
        assertEquals(List.of("Bound to Alex", "Sneak and use to bind to yourself"), tooltip(card));
    }

    /**
     * Collects the card's tooltip lines as plain strings, calling it with a null level and
     * TooltipFlag.f_256752_; the test expects exactly two lines, the binding status followed by
     * the hint.
     */
    private static List<String> tooltip(ItemStack card) {
        List<Component> lines = new ArrayList<>();
        card.m_41720_().m_7373_(card, null, lines, TooltipFlag.f_256752_);
        return lines.stream().map(Component::getString).toList();
    }
}
