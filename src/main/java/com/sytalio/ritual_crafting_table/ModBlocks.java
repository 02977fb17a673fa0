/*
 * Registers the ritual crafting table block in the ritual_crafting_table namespace. Nothing
 * reaches the game registry until register hands this deferred register the mod event bus.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "ritual_crafting_table");

    /**
     * The constructor reference is the supplier, so the block instance is built only when Forge
     * fires block registration.
     */
    public static final RegistryObject<Block> RITUAL_CRAFTING_TABLE = BLOCKS.register(
            "ritual_crafting_table", RitualCraftingTableBlock::new);

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
