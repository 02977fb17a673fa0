// Stand-in for the Goety mod's main class: registers Goety's blocks, block entities, items, entity types and recipe type on its mod bus.
package com.Polarice3.Goety;

import com.Polarice3.Goety.common.blocks.ModBlocks;
import com.Polarice3.Goety.common.crafting.ModRecipeSerializer;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.items.ModItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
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
    }
}
