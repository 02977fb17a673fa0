// Stand-in for Minecraft's DimensionDataStorage: loads saved data from the level's data folder and writes the dirty ones back.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.get();
            }
            try {
                return loader.apply(NbtIo.m_128937_(file).m_128469_("data"));
            } catch (IOException e) {
                // Vanilla logs a read failure and makes a fresh value from the factory, but this
                // stub throws.
                throw new UncheckedIOException(e);
            }
        });
    }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", data.m_7176_(new CompoundTag()));
                try {
                    NbtIo.m_128944_(root, dataFolder.resolve(name + ".dat"));
                } catch (IOException e) {
                    // Vanilla logs write failures instead of throwing.
                    throw new UncheckedIOException(e);
                }
                data.m_77760_(false);
            }
        });
    }
}
