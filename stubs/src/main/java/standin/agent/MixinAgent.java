// Host part: Java agent that applies the mod's mixins with the Mixin library.
package standin.agent;

import java.io.File;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "org/spongepowered/", "org/objectweb/asm/", "com/google/", "standin/agent/"};

    private MixinAgent() {
    }

    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    static void fail(String message) {
        FAILURES.add(message);
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        configs().forEach(Mixins::addConfiguration);
        AgentMixinService service = (AgentMixinService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Returning null leaves the class unchanged, and that happens for bootstrap
                // classes (null loader), for redefinitions and for the listed prefixes.
                if (loader == null || name == null || redefined != null || skipped(name)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    StringBuilder message = new StringBuilder("Mixin failed on " + name);
                    // Walks the cause chain and stops where a throwable is its own cause.
                    for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
                        message.append(": ").append(c);
                    }
                    fail(message.toString());
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names come from the MixinConfigs attribute of every manifest and from *.mixins.json files in
     * directory roots of the class path; the TreeSet sorts them and drops duplicates.
     */
    private static Set<String> configs() throws Exception {
        Set<String> names = new TreeSet<>();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                for (String name : value == null ? new String[0] : value.split(",")) {
                    if (!name.isBlank()) {
                        names.add(name.trim());
                    }
                }
            }
        }
        for (URL url : Collections.list(loader.getResources(""))) {
            File[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).listFiles((dir, name) -> name.endsWith(".mixins.json")) : null;
            for (File file : files == null ? new File[0] : files) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
