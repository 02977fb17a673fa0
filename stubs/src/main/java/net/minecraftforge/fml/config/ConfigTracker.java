// Stand-in for Forge's ConfigTracker: keeps the registered configs and loads them from TOML files.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
    }

    public synchronized void trackConfig(ModConfig config) {
        configs.computeIfAbsent(config.getType(), type -> new ArrayList<>()).add(config);
    }

    public synchronized List<ModConfig> configs(ModConfig.Type type) {
        return List.copyOf(configs.getOrDefault(type, List.of()));
    }

    // Reads each config file of this type from configDir; a missing or incomplete file is written with defaults and comments.
    public synchronized void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            Path file = configDir.resolve(config.getFileName());
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot create config folder " + configDir, e);
            }
            boolean existed = Files.exists(file);
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
            data.load();
            if (config.getSpec().correct(data) || !existed) {
                data.save();
            }
            if (config.getConfigData() != null) {
                config.getConfigData().close();
            }
            config.setConfigData(data);
        }
    }

    // Closes the loaded files of this type (a server stopping); values answer their defaults again.
    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            if (config.getConfigData() != null) {
                config.getConfigData().close();
                config.setConfigData(null);
            }
        }
    }
}
