/*
 * Checks that constructing a TestWorld loads the mod. This covers the block, item, block entity,
 * menu and creative tab under one id, the identity card, the default server config file, and the
 * network channel with its four serverbound packets.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

class LoadTest {
    /**
     * One id shared by the block, item, block entity type, menu type and creative tab.
     */
    private static final ResourceLocation ID = new ResourceLocation("ritual_crafting_table", "ritual_crafting_table");

    @Test
    void hostLoadsTheModsRegistriesConfigAndChannel(@TempDir Path folder) throws Exception {
        new TestWorld(folder);

        assertNotNull(ForgeRegistries.BLOCKS.getValue(ID));
        assertNotNull(ForgeRegistries.ITEMS.getValue(ID));
        assertEquals(1, ForgeRegistries.ITEMS.getValue(new ResourceLocation("ritual_crafting_table", "identity_card")).m_41459_());
        assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(ID));
        assertNotNull(ForgeRegistries.MENU_TYPES.getValue(ID));
        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(ID);
        assertEquals("Ritual Crafting Table", tab.m_40786_().getString());
        // The tab lists exactly the table and then the identity card, in that order.
        assertEquals(List.of(ModItems.RITUAL_CRAFTING_TABLE.get(), ModItems.IDENTITY_CARD.get()),
                tab.displayItems().stream().map(ItemStack::m_41720_).toList());

        // The op transfer option defaults to off, and the written file contains a [jei] section.
        assertFalse(RitualCraftingTableConfig.OP_JEI_CREATIVE_TRANSFER.get());
        String config = Files.readString(folder.resolve("serverconfig/ritual_crafting_table-server.toml"));
        assertTrue(config.contains("[jei]") && config.contains("opJeiCreativeTransfer = false"), config);

        // containsAll allows the channel to hold other messages as well; only these four must be
        // registered.
        SimpleChannel channel = NetworkRegistry.channels().get(new ResourceLocation("ritual_crafting_table", "main"));
        assertTrue(channel.messageIds().values().containsAll(List.of(ServerboundRitualRecipeTransferPacket.class,
                ServerboundLockRitualRecipePacket.class, ServerboundToggleTemplateLockPacket.class,
                ServerboundToggleTemplateSlotEmptyLockPacket.class)));
    }
}
