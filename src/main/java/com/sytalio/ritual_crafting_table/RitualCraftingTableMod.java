/*
 * Mod entry point that wires everything up at construction. It registers the server config,
 * attaches the deferred registries for blocks, items, block entities, menus and the creative tab
 * to the mod bus, and sets up networking. It then puts the command, protection, progress and
 * performance listener classes on the Forge bus. Screen registration and the client overlays run
 * only on the client, through the nested ClientOnly class.
 */
package com.sytalio.ritual_crafting_table;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(RitualCraftingTableMod.MODID)
public class RitualCraftingTableMod {
    public static final String MODID = "ritual_crafting_table";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The suppliers run when the tab is built, after item registration, so the icon and the
     * entries (the table, then the identity card) resolve real items.
     */
    private static final RegistryObject<CreativeModeTab> RITUAL_CRAFTING_TABLE_TAB = CREATIVE_MODE_TABS.register(
            "ritual_crafting_table",
            () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.f_256791_)
                    .m_257941_(Component.m_237115_("itemGroup.ritual_crafting_table"))
                    .m_257737_(() -> ModItems.RITUAL_CRAFTING_TABLE.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.RITUAL_CRAFTING_TABLE.get());
                        output.m_246326_(ModItems.IDENTITY_CARD.get());
                    })
                    .m_257652_());

    public RitualCraftingTableMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registered as SERVER type, so the opJeiCreativeTransfer value is loaded per server world
        // rather than per client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, RitualCraftingTableConfig.SERVER_SPEC);

        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        // The tab registry must be attached like the others, or the tab declared above is never
        // registered.
        CREATIVE_MODE_TABS.register(modEventBus);

        ModNetworking.register();
        // Registering class objects hooks only their static @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(RitualPlayerProgressEvents.class);
        MinecraftForge.EVENT_BUS.register(RitualAltarProtectionEvents.class);
        MinecraftForge.EVENT_BUS.register(RitualCommands.class);
        MinecraftForge.EVENT_BUS.register(PerformanceHudEvents.class);

        // The nested class keeps client-only types such as the screen and overlay classes out of
        // this constructor, so a dedicated server never has to load them.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ClientOnly::registerScreens);
    }

    private static class ClientOnly {
        private static void registerScreens() {
            RitualCraftingTableScreen.register(FMLJavaModLoadingContext.get().getModEventBus());
            // addListener takes a single method reference, while register below scans a whole
            // class for annotated handlers.
            MinecraftForge.EVENT_BUS.addListener(RitualUiDebug::register);
            MinecraftForge.EVENT_BUS.register(PerformanceHudOverlay.class);
        }
    }
}
