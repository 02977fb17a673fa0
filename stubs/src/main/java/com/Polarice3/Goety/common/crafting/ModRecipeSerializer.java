// Stand-in for Goety's recipe registrations: the ritual recipe type.
package com.Polarice3.Goety.common.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipeSerializer {
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "goety");
    public static final RegistryObject<RecipeType<RitualRecipe>> RITUAL_TYPE = RECIPE_TYPES.register("ritual",
            () -> RecipeType.simple(new ResourceLocation("goety", "ritual")));

    private ModRecipeSerializer() {
    }

    public static void register(IEventBus bus) {
        RECIPE_TYPES.register(bus);
    }
}
