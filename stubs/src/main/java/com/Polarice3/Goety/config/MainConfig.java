// Stand-in for Goety's MainConfig: the option that makes forbidden rituals need the Lich scroll research.
package com.Polarice3.Goety.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MainConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue LichScrollRequirement;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        LichScrollRequirement = builder.define("LichScrollRequirement", true);
        SPEC = builder.build();
    }

    private MainConfig() {
    }
}
