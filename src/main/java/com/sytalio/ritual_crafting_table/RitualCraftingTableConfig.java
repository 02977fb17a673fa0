/*
 * Builds the server config spec with one boolean, opJeiCreativeTransfer, in the jei section and
 * off by default. The mod constructor registers the spec, and RitualCommands reads and writes the
 * value.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RitualCraftingTableConfig {
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final ForgeConfigSpec.BooleanValue OP_JEI_CREATIVE_TRANSFER;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // push and pop bracket the define, so the key lands inside the jei section of the file.
        builder.push("jei");
        OP_JEI_CREATIVE_TRANSFER = builder
                .comment("Allow permission level 2 players to use JEI + like creative mode for the ritual table.")
                .define("opJeiCreativeTransfer", false);
        builder.pop();
        SERVER_SPEC = builder.build();
    }

    private RitualCraftingTableConfig() {
    }
}
