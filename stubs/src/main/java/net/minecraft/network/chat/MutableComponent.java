// Stand-in for Minecraft's MutableComponent: keeps its translation key, arguments and colour.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Only the last formatting is kept, so bold followed by red leaves just red. Minecraft merges
     * each formatting into the component's style.
     */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = language().getOrDefault(key, key);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(pattern, resolved);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Every en_us.json under assets on the class path is loaded once, then cached and merged, so a
     * later file overwrites a repeated key. Minecraft uses the selected language's table instead.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL url : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                    URI uri = url.toURI();
                    if ("jar".equals(uri.getScheme())) {
                        try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                            readAll(entries, jar.getPath("assets"));
                        }
                    } else {
                        readAll(entries, Path.of(uri));
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("cannot read the lang files", e);
            }
            language = entries;
        }
        return language;
    }

    private static void readAll(Map<String, String> entries, Path assets) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                Path lang = namespace.resolve("lang/en_us.json");
                if (Files.isRegularFile(lang)) {
                    try (Reader reader = Files.newBufferedReader(lang, StandardCharsets.UTF_8)) {
                        entries.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        }
    }
}
