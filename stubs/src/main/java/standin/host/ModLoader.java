// Host part: finds the @Mod classes on the class path and loads them the way Forge does (construct, registry events, client setup).
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static synchronized Map<String, IEventBus> loadMods() {
        if (!MOD_BUSES.isEmpty()) {
            return MOD_BUSES;
        }
        FMLEnvironment.dist = Dist.CLIENT;
        List.of(Blocks.f_50016_, Items.f_41852_, Enchantments.f_44977_, EntityType.f_20532_);
        Map<String, String> mods = new LinkedHashMap<>();
        for (String className : annotatedClasses("Lnet/minecraftforge/fml/common/Mod;")) {
            mods.put(modId(className), className);
        }
        List<String> order = new ArrayList<>(mods.keySet());
        List<String> dependencies = dependencies();
        // Mods named as a dependency in any mods.toml are constructed first and all others after,
        // each group in scan order; Forge instead sorts by the full dependency graph and the
        // declared ordering.
        order.sort((first, second) -> Boolean.compare(!dependencies.contains(first), !dependencies.contains(second)));
        for (String modId : order) {
            IEventBus bus = new EventBus();
            MOD_BUSES.put(modId, bus);
            FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(bus));
            ModLoadingContext.get().setActiveModId(modId);
            try {
                Class.forName(mods.get(modId)).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + modId, e);
            }
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            RegisterEvent event = new RegisterEvent(registry);
            MOD_BUSES.values().forEach(bus -> bus.post(event));
        }
        // Only the client setup event is posted here; Forge also posts FMLCommonSetupEvent before
        // it.
        MOD_BUSES.values().forEach(bus -> bus.post(new FMLClientSetupEvent()));
        return MOD_BUSES;
    }

    private static String modId(String className) {
        try {
            return Class.forName(className, false, ModLoader.class.getClassLoader())
                    .getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> dependencies() {
        List<String> dependencies = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Config toml = new TomlParser().parse(in);
                    Config all = toml.get("dependencies");
                    for (Object list : all.valueMap().values()) {
                        for (Object dependency : (List<?>) list) {
                            dependencies.add(((Config) dependency).get("modId"));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dependencies;
    }

    public static List<String> annotatedClasses(String annotationDescriptor) {
        List<String> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                // Only class folders are scanned and jars are skipped, unlike Forge, which scans
                // mod jars.
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                        String name = annotatedName(Files.readAllBytes(file), annotationDescriptor);
                        if (name != null) {
                            found.add(name);
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the class path", e);
        }
        return found;
    }

    private static String annotatedName(byte[] classBytes, String annotationDescriptor) {
        String[] result = new String[1];
        new ClassReader(classBytes).accept(new ClassVisitor(Opcodes.ASM9) {
            private String name;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                this.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(annotationDescriptor)) {
                    result[0] = name;
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return result[0];
    }
}
