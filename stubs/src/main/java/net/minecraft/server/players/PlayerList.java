// Stand-in for Minecraft's PlayerList: the online players, found by UUID or name; login and logout fire Forge's player events and load and save each player's persistent data.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Returns a copy, while the real method hands out the live list.
     */
    public List<ServerPlayer> m_11314_() {
        return List.copyOf(players);
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Only the player's Forge persistent data comes back from the file, merged key by key into the
     * current tag. The real game stores the whole player there.
     */
    public void m_11261_(ServerPlayer player) {
        players.add(player);
        server.m_129927_().m_10991_(player.m_36316_());
        player.m_9236_().m_7967_(player);
        Path file = dataFile(player);
        if (Files.exists(file)) {
            CompoundTag saved = read(file);
            saved.m_128431_().forEach(key -> player.getPersistentData().m_128365_(key, saved.m_128423_(key)));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Likewise, only the persistent data is written on logout, not the whole player.
     */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_6915_();
        player.m_9236_().removeEntity(player);
        players.remove(player);
        try {
            NbtIo.m_128944_(player.getPersistentData(), dataFile(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path dataFile(ServerPlayer player) {
        return server.worldFolder().resolve("playerdata/" + player.m_20148_() + ".dat");
    }

    private static CompoundTag read(Path file) {
        try {
            return NbtIo.m_128937_(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
