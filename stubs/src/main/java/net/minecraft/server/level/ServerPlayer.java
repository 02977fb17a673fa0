// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection to its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public Connection connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /**
     * Unlike the real tick, this only closes an open menu that is no longer valid, or broadcasts
     * the changes of a valid one.
     */
    public void m_8119_() {
        if (f_36096_ != null && !f_36096_.m_6875_(this)) {
            m_6915_();
        } else if (f_36096_ != null) {
            f_36096_.m_38946_();
        }
    }

    public void m_6915_() {
        if (f_36096_ != null) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = null;
        if (connection != null && connection.client() != null) {
            connection.client().f_91074_.f_36096_ = null;
            connection.client().m_91152_(null);
        }
    }
}
