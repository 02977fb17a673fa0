/*
 * Asks the server to toggle the empty-slot lock of one template slot, chosen by index. encode and
 * decode move the index with a matching pair of buffer calls. handle queues the work on the server
 * thread, checks the sender and the open menu, and passes the index on without sending a reply.
 */
package com.sytalio.ritual_crafting_table;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundToggleTemplateSlotEmptyLockPacket {
    private final int slot;

    public ServerboundToggleTemplateSlotEmptyLockPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(ServerboundToggleTemplateSlotEmptyLockPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.slot);
    }

    public static ServerboundToggleTemplateSlotEmptyLockPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundToggleTemplateSlotEmptyLockPacket(buffer.m_130242_());
    }

    public static void handle(ServerboundToggleTemplateSlotEmptyLockPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!(player.f_36096_ instanceof RitualCraftingTableMenu menu)) {
                return;
            }

            // The index arrives exactly as the client sent it, so any range rule for it belongs to
            // toggleTemplateSlotEmptyLock.
            menu.getBlockEntity().toggleTemplateSlotEmptyLock(message.slot);
        });
        context.setPacketHandled(true);
    }
}
