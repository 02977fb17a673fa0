// Stand-in for Forge's ModConfig: one mod's config spec of one type and the file it lives in.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;

import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private CommentedFileConfig configData;

    /**
     * Unlike Forge's, this constructor does not register the config with ConfigTracker, so
     * trackConfig must be called separately.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    public CommentedFileConfig getConfigData() {
        return configData;
    }

    void setConfigData(CommentedFileConfig configData) {
        this.configData = configData;
        spec.setConfig(configData);
    }
}
