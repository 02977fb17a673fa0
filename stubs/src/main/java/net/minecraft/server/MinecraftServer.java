// Stand-in for Minecraft's MinecraftServer: the integrated server with its levels, players, recipes and measured tick time.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final long[] tickTimes = new long[100];
    private final Path worldFolder;
    private int tickCount;

    /**
     * Levels are built only for the three listed dimension keys, not from the dimension registry
     * with datapack dimensions as Minecraft's server does.
     */
    public MinecraftServer(Path worldFolder) throws IOException {
        this.worldFolder = worldFolder;
        for (ResourceKey<Level> dimension : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            ServerLevel level = new ServerLevel(this, dimension, worldFolder.resolve(dimension.m_135782_().m_135815_()));
            level.load();
            levels.put(dimension, level);
        }
    }

    public Path worldFolder() {
        return worldFolder;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public float m_129903_() {
        int count = Math.min(tickCount, tickTimes.length);
        if (count == 0) {
            return 0.0F;
        }
        long total = 0;
        for (int i = 0; i < count; i++) {
            total += tickTimes[i];
        }
        return total / (float) count / 1_000_000.0F;
    }

    /**
     * This stub takes no time budget and never autosaves, unlike Minecraft's tickServer. Data is
     * stored only when saveAll is called.
     */
    public void tickServer() {
        long start = System.nanoTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        playerList.m_11314_().forEach(ServerPlayer::m_8119_);
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void saveAll() throws IOException {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
    }
}
