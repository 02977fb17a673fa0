/*
 * Keeps each player's HUD flag in that player's persistent data under ENABLED_TAG and recomputes
 * one shared TPS figure at the end of every server tick. Packets go out when setEnabled is called
 * and on login with the stored flag. Every 20 ticks a packet also goes to each player whose flag
 * is on. Every packet carries the current value of currentTps.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public final class PerformanceHudEvents {
    private static final String ENABLED_TAG = "ritual_crafting_table.performanceHudEnabled";
    /**
     * Shared by all players, so a packet sent before the first tick has finished carries 20.
     */
    private static float currentTps = 20.0F;
    private static int syncTicks;

    private PerformanceHudEvents() {
    }

    public static void setEnabled(ServerPlayer player, boolean enabled) {
        player.getPersistentData().m_128379_(ENABLED_TAG, enabled);
        sendState(player, enabled);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendState(player, isEnabled(player));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        float averageTickTime = event.getServer().m_129903_();
        // A value of 50 gives 20 and 100 gives 10, while values of zero or below and results above
        // 20 both become 20.
        currentTps = averageTickTime <= 0.0F ? 20.0F : Math.min(20.0F, 1000.0F / averageTickTime);
        // TPS is still recomputed on every tick; only the resync is throttled, to every twentieth
        // end phase.
        if (++syncTicks < 20) {
            return;
        }
        syncTicks = 0;
        // Players whose flag is off get no periodic packets, because setEnabled already sent them
        // the disabled state.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (isEnabled(player)) {
                sendState(player, true);
            }
        }
    }

    private static boolean isEnabled(ServerPlayer player) {
        return player.getPersistentData().m_128471_(ENABLED_TAG);
    }

    private static void sendState(ServerPlayer player, boolean enabled) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundPerformanceHudPacket(enabled, currentTps));
    }
}
