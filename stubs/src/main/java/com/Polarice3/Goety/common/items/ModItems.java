// Stand-in for Goety's item registrations: the placeholder result of rituals that make no item.
package com.Polarice3.Goety.common.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers only one placeholder item, while Goety's own ModItems registers the mod's whole item
 * set.
 */
public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "goety");
    public static final RegistryObject<Item> JEI_DUMMY_NONE = ITEMS.register("jei_dummy_none", () -> new Item(new Item.Properties()));

    private ModItems() {
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
