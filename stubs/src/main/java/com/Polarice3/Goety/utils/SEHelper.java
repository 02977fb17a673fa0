// Stand-in for Goety's SEHelper: a player's researches and Apostle warning flag, kept in the player's persistent data.
package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.common.research.Research;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class SEHelper {
    private SEHelper() {
    }

    private static CompoundTag data(Player player) {
        CompoundTag data = player.getPersistentData().m_128469_("goety");
        player.getPersistentData().m_128365_("goety", data);
        return data;
    }

    public static boolean hasResearch(Player player, Research research) {
        return research != null && data(player).m_128471_("research." + research.getId());
    }

    public static void addResearch(Player player, Research research) {
        data(player).m_128379_("research." + research.getId(), true);
    }

    public static void setApostleWarned(Player player, boolean warned) {
        data(player).m_128379_("apostleWarned", warned);
    }

    public static boolean isApostleWarned(Player player) {
        return data(player).m_128471_("apostleWarned");
    }
}
