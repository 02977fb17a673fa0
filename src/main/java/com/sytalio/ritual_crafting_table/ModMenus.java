/*
 * Registers the menu type of the ritual crafting table. register must receive the mod event bus
 * before RITUAL_CRAFTING_TABLE.get() can return the type.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 菜单注册：使用 IForgeMenuType，客户端从收到的缓冲区重建菜单。 */
public final class ModMenus {
    private ModMenus() {}

    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "ritual_crafting_table");

    /**
     * IForgeMenuType.create takes a factory of window id, player inventory and extra byte buffer.
     * RitualCraftingTableMenu therefore needs a constructor of that shape, which the client calls
     * when the server opens the menu with extra data.
     */
    public static final RegistryObject<MenuType<RitualCraftingTableMenu>> RITUAL_CRAFTING_TABLE =
            MENUS.register("ritual_crafting_table",
                    () -> IForgeMenuType.create(RitualCraftingTableMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
