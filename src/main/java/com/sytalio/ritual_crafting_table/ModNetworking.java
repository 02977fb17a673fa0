/*
 * Sets up one Forge SimpleChannel and binds five message classes to it, four serverbound and one
 * clientbound. Each class gets an encoder, a decoder and a handler that runs on the main thread.
 * register must run exactly once during setup, because packetId keeps counting and a second call
 * would give the same classes new ids.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络通道：注册客户端发往服务端的配方转移与锁定数据包，以及发往客户端的性能 HUD 数据包。
 */
public class ModNetworking {
    /**
     * Both sides compare against this string through the equals checks below, and a peer reporting
     * a different version is rejected. Change it whenever a packet layout or the id order changes.
     */
    private static final String PROTOCOL_VERSION = "4";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ritual_crafting_table", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * This counter is only advanced by nextId. Ids follow the order of the messageBuilder calls in
     * register, so reordering those calls changes the ids on the wire.
     */
    private static int packetId = 0;

    public static void register() {
        // consumerMainThread queues the handler onto the game's main thread and marks the packet
        // handled. Handlers can therefore touch level and menu state directly.
        CHANNEL.messageBuilder(ServerboundRitualRecipeTransferPacket.class, nextId())
                .encoder(ServerboundRitualRecipeTransferPacket::encode)
                .decoder(ServerboundRitualRecipeTransferPacket::decode)
                .consumerMainThread(ServerboundRitualRecipeTransferPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundLockRitualRecipePacket.class, nextId())
                .encoder(ServerboundLockRitualRecipePacket::encode)
                .decoder(ServerboundLockRitualRecipePacket::decode)
                .consumerMainThread(ServerboundLockRitualRecipePacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundToggleTemplateLockPacket.class, nextId())
                .encoder(ServerboundToggleTemplateLockPacket::encode)
                .decoder(ServerboundToggleTemplateLockPacket::decode)
                .consumerMainThread(ServerboundToggleTemplateLockPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundToggleTemplateSlotEmptyLockPacket.class, nextId())
                .encoder(ServerboundToggleTemplateSlotEmptyLockPacket::encode)
                .decoder(ServerboundToggleTemplateSlotEmptyLockPacket::decode)
                .consumerMainThread(ServerboundToggleTemplateSlotEmptyLockPacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundPerformanceHudPacket.class, nextId())
                .encoder(ClientboundPerformanceHudPacket::encode)
                .decoder(ClientboundPerformanceHudPacket::decode)
                .consumerMainThread(ClientboundPerformanceHudPacket::handle)
                .add();
    }

    private static int nextId() {
        // Post-increment: the first packet gets 0, the last here gets 4.
        return packetId++;
    }
}
