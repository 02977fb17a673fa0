/*
 * Registers two items in the ritual_crafting_table namespace: the block item that places the
 * ritual crafting table, and the identity card. Both are created only when register has attached
 * them to the mod event bus.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "ritual_crafting_table");

    /**
     * The block is read inside the supplier, not when the class loads. This works because Forge
     * registers blocks before items.
     */
    public static final RegistryObject<Item> RITUAL_CRAFTING_TABLE = ITEMS.register(
            "ritual_crafting_table",
            () -> new BlockItem(ModBlocks.RITUAL_CRAFTING_TABLE.get(), new Item.Properties()));

    public static final RegistryObject<Item> IDENTITY_CARD = ITEMS.register(
            "identity_card",
            () -> new RitualIdentityCardItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
