// Stand-in for Forge's ForgeConfigSpec: typed values backed by a night-config TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    // Puts each missing or mistyped value back to its default and each comment in place; true if anything changed.
    public boolean correct(CommentedConfig target) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            // Only the value's type is checked here and keys the spec does not define stay in
            // place, while Forge's correct also removes such keys.
            Object raw = target.get(value.path);
            if (!value.defaultValue.getClass().isInstance(raw)) {
                target.set(value.path, value.defaultValue);
                changed = true;
            }
            if (value.comment != null && !value.comment.equals(target.getComment(value.path))) {
                target.setComment(value.path, value.comment);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * This only stores the config, while Forge's setConfig also corrects an out-of-spec config and
     * saves it.
     */
    public void setConfig(CommentedConfig config) {
        this.config = config;
    }

    public void save() {
        // With no config set this does nothing, where Forge's save fails.
        if (config instanceof FileConfig file) {
            file.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop without push");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            BooleanValue value = new BooleanValue(path, defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = List.copyOf(path);
            this.defaultValue = Objects.requireNonNull(defaultValue);
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.config == null) {
                return defaultValue;
            }
            Object raw = spec.config.get(path);
            return defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Config " + String.join(".", path) + " is not loaded yet");
            }
            spec.config.set(path, value);
        }

        public void save() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Config " + String.join(".", path) + " is not loaded yet");
            }
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }
}
