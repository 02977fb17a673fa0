// Stand-in for the Goety mod's main class: registers Goety's blocks, block entities, items, entity types and recipe type on its mod bus, and its altar renderer at client setup.
package com.Polarice3.Goety;

import com.Polarice3.Goety.client.render.block.DarkAltarRenderer;
import com.Polarice3.Goety.common.blocks.ModBlocks;
import com.Polarice3.Goety.common.crafting.ModRecipeSerializer;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.items.ModItems;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(Goety.MOD_ID)
public class Goety {
    public static final String MOD_ID = "goety";

    public Goety() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModEntityType.register(modBus);
        ModRecipeSerializer.register(modBus);
        modBus.addListener((FMLClientSetupEvent event) -> BlockEntityRenderers.register(ModBlocks.DARK_ALTAR_ENTITY.get(), new DarkAltarRenderer()));
    }
}
