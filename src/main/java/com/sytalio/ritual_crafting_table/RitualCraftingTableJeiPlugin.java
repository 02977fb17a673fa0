/*
 * JEI finds this class through the @JeiPlugin annotation and identifies it by UID. During transfer
 * registration, it installs one RitualRecipeTransferHandler built on JEI's transfer helper.
 */
package com.sytalio.ritual_crafting_table;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public class RitualCraftingTableJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = new ResourceLocation(RitualCraftingTableMod.MODID, "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // A universal handler is offered for every recipe category, so the handler itself decides
        // which recipes it can move into the table.
        registration.addUniversalRecipeTransferHandler(new RitualRecipeTransferHandler(registration.getTransferHelper()));
    }
}
