// Stand-in for Minecraft's MultiPlayerGameMode: sends the client's slot clicks to its server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Runs the click at once on the server player's menu, where Minecraft runs it on the client
     * menu and sends a packet.
     */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer serverPlayer = minecraft.connection().player();
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu != null && menu.f_38840_ == containerId) {
            menu.m_150399_(slotId, button, clickType, serverPlayer);
            menu.m_38946_();
        }
    }
}
