// Stand-in for Minecraft's Connection: the link between a server player and its client, if one is started; keeps what it carried to the client.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private final ServerPlayer player;
    private final Minecraft client;
    private final List<Object> sentToClient = new ArrayList<>();

    public Connection(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft client() {
        return client;
    }

    public List<Object> sentToClient() {
        return sentToClient;
    }
}
