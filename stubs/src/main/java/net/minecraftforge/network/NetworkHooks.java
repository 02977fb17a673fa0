// Stand-in for Forge's NetworkHooks.openScreen: opens the server menu and, on the player's client, the menu built from the sent position and its screen.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public final class NetworkHooks {
    private static int nextContainerId;

    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        if (player.f_36096_ != null) {
            player.m_6915_();
        }
        // The counter here is shared by all players and cycles from 1 to 100; vanilla keeps one
        // counter per player.
        int containerId = nextContainerId = nextContainerId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        player.f_36096_ = menu;
        Minecraft client = player.connection == null ? null : player.connection.client();
        if (client == null) {
            return;
        }
        FriendlyByteBuf data = new FriendlyByteBuf();
        data.m_130064_(pos);
        // The client menu is built in the same process from a copy of the buffer, where Forge
        // sends a packet.
        AbstractContainerMenu clientMenu = menu.m_6772_().create(containerId, client.f_91074_.m_150109_(), new FriendlyByteBuf(data.toBytes()));
        client.f_91074_.f_36096_ = clientMenu;
        client.m_91152_(MenuScreens.create(menu.m_6772_(), clientMenu, client, provider.m_5446_()));
        menu.m_150416_(new ContainerSynchronizer() {
            @Override
            public void m_142074_(AbstractContainerMenu serverMenu, int slot, ItemStack stack) {
                clientMenu.f_38839_.get(slot).m_5852_(stack);
            }

            @Override
            public void m_142529_(AbstractContainerMenu serverMenu, ItemStack carried) {
                clientMenu.m_142503_(carried);
            }
        });
    }
}
