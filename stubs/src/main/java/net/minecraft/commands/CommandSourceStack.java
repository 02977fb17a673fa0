// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), its permission, position and the feedback it got.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Player player;
    private final int permissionLevel;
    private final double x;
    private final double y;
    private final double z;
    private final List<Component> messages = new ArrayList<>();
    private final List<Component> failures = new ArrayList<>();

    private CommandSourceStack(MinecraftServer server, Player player, int permissionLevel, double x, double y, double z) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // The permission level is the highest (up to 4) the player holds; a client-side player has no server.
    public static CommandSourceStack forPlayer(Player player) {
        int level = 0;
        while (level < 4 && player.m_20310_(level + 1)) {
            level++;
        }
        MinecraftServer server = player instanceof ServerPlayer serverPlayer ? serverPlayer.f_8924_ : null;
        Vec3 position = player.m_20182_();
        return new CommandSourceStack(server, player, level, position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4, 0, 0, 0);
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * The broadcast flag is ignored, so unlike Minecraft no operator or server log gets the
     * message.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        deliver(message.get());
    }

    /**
     * The failure is delivered unstyled, whereas Minecraft colours failure messages red.
     */
    public void m_81352_(Component message) {
        failures.add(message);
        deliver(message);
    }

    private void deliver(Component message) {
        messages.add(message);
        if (player != null) {
            player.m_5661_(message, false);
        }
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity getEntity() {
        return player;
    }

    public double distanceSquaredTo(Entity entity) {
        return entity.m_20275_(x, y, z);
    }

    public List<Component> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    public List<Component> getFailures() {
        return Collections.unmodifiableList(failures);
    }
}
