/*
 * Carries a recipe id from the client to the server and asks the ritual crafting table to lock
 * that recipe. encode and decode write and read the id symmetrically. handle queues the work onto
 * the server thread, where it checks the sender and the open menu, resolves the id and reports the
 * outcome to the player.
 */
package com.sytalio.ritual_crafting_table;

import com.Polarice3.Goety.common.crafting.RitualRecipe;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundLockRitualRecipePacket {
    private final ResourceLocation recipeId;

    public ServerboundLockRitualRecipePacket(ResourceLocation recipeId) {
        this.recipeId = recipeId;
    }

    public static void encode(ServerboundLockRitualRecipePacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.recipeId);
    }

    public static ServerboundLockRitualRecipePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundLockRitualRecipePacket(buffer.m_130281_());
    }

    public static void handle(ServerboundLockRitualRecipePacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!(player.f_36096_ instanceof RitualCraftingTableMenu menu)) {
                return;
            }

            // Looks the id up among the server's recipes. Unknown ids, and recipes that are not
            // RitualRecipe instances, are dropped without any message.
            Optional<? extends Recipe<?>> recipe = player.f_8924_.m_129894_().m_44043_(message.recipeId);
            if (recipe.isPresent() && recipe.get() instanceof RitualRecipe) {
                // The boolean returned by setLockedRecipe picks which translated message the
                // player sees.
                boolean locked = menu.getBlockEntity().setLockedRecipe(message.recipeId);
                player.m_5661_(Component.m_237115_(locked
                        ? "message.ritual_crafting_table.recipe_locked"
                        : "message.ritual_crafting_table.recipe_lock_failed"), true);
            }
        });
        // The packet is marked handled right away, while the queued lambda runs later on the
        // server thread.
        context.setPacketHandled(true);
    }
}
