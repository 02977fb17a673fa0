/*
 * Carries a recipe id from the client to the server, where it is handed to the open menu's
 * transferRecipe. handle queues the work onto the server thread. There it drops the request if
 * there is no sender or the sender's menu is not a RitualCraftingTableMenu, then resolves the id.
 */
package com.sytalio.ritual_crafting_table;

import com.Polarice3.Goety.common.crafting.RitualRecipe;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundRitualRecipeTransferPacket {
    private final ResourceLocation recipeId;

    public ServerboundRitualRecipeTransferPacket(ResourceLocation recipeId) {
        this.recipeId = recipeId;
    }

    public static void encode(ServerboundRitualRecipeTransferPacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.recipeId);
    }

    public static ServerboundRitualRecipeTransferPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundRitualRecipeTransferPacket(buffer.m_130281_());
    }

    public static void handle(ServerboundRitualRecipeTransferPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!(player.f_36096_ instanceof RitualCraftingTableMenu menu)) {
                return;
            }

            // Unknown ids and non-ritual recipes are ignored, and unlike the lock packet, no
            // message is sent either way.
            Optional<? extends Recipe<?>> recipe = player.f_8924_.m_129894_().m_44043_(message.recipeId);
            if (recipe.isPresent() && recipe.get() instanceof RitualRecipe ritualRecipe) {
                menu.transferRecipe(player, ritualRecipe);
            }
        });
        // The packet is marked handled at once, and transferRecipe runs later in the queued
        // lambda.
        context.setPacketHandled(true);
    }
}
