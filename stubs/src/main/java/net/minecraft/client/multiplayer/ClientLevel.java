// Stand-in for Minecraft's ClientLevel: the client's copy of a level, fed block changes and block entity data packets.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final RecipeManager recipes;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, RecipeManager recipes) {
        super(dimension, true);
        this.minecraft = minecraft;
        this.recipes = recipes;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipes;
    }

    /**
     * Hands the packet straight to the block entity. In Minecraft the client packet listener does
     * this, and ClientLevel has no such method.
     */
    public void receive(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = m_7702_(packet.m_131703_());
        if (blockEntity != null) {
            blockEntity.onDataPacket(minecraft.connection(), packet);
        }
    }
}
