// Stand-in for Minecraft's ResourceManager: finds resources by id; classPath() reads assets/<namespace>/<path> from the class path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.net.URL;
import java.util.Optional;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    static ResourceManager classPath() {
        return id -> {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ResourceManager.class.getClassLoader();
            }
            URL url = loader.getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
            return Optional.ofNullable(url).map(Resource::new);
        };
    }
}
