/*
 * Sends a payload-free request that flips the table's template lock and tells the player the new
 * state. encode writes nothing and decode builds a fresh instance, so the packet's arrival is the
 * whole message. handle does its work on the server thread after checking that the sender has the
 * table's menu open.
 */
package com.sytalio.ritual_crafting_table;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundToggleTemplateLockPacket {
    public static void encode(ServerboundToggleTemplateLockPacket message, FriendlyByteBuf buffer) {
    }

    public static ServerboundToggleTemplateLockPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundToggleTemplateLockPacket();
    }

    public static void handle(ServerboundToggleTemplateLockPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!(player.f_36096_ instanceof RitualCraftingTableMenu menu)) {
                return;
            }

            // The state is read after toggling, so the message reports the new state rather than
            // the old one.
            menu.getBlockEntity().toggleTemplateLock();
            boolean locked = menu.getBlockEntity().isTemplateLocked();
            player.m_5661_(Component.m_237115_(locked
                    ? "message.ritual_crafting_table.template_locked"
                    : "message.ritual_crafting_table.template_unlocked"), true);
        });
        context.setPacketHandled(true);
    }
}
