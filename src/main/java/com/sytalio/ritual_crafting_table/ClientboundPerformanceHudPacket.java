/*
 * Carries the HUD on/off flag and a TPS value from server to client. encode writes the boolean and
 * then the float, and decode reads them back in that same order. handle passes both values to the
 * client-side state.
 */
package com.sytalio.ritual_crafting_table;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundPerformanceHudPacket(boolean enabled, float tps) {
    public static void encode(ClientboundPerformanceHudPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled);
        buffer.writeFloat(packet.tps);
    }

    public static ClientboundPerformanceHudPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundPerformanceHudPacket(buffer.readBoolean(), buffer.readFloat());
    }

    public static void handle(ClientboundPerformanceHudPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The update is queued with enqueueWork instead of running inline, and the packet is
        // marked handled straight away.
        context.enqueueWork(() -> PerformanceHudClientState.update(packet.enabled, packet.tps));
        context.setPacketHandled(true);
    }
}
