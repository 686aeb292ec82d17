// Stand-in for Fabric Loader's launch-time mixin setup: a Java agent that hands every mod's mixin
// configs to Mixin and transforms classes of the class path as they load.
package net.fabricmc.loader.standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    /** Internal-name prefixes never handed to Mixin: the JDK, the libraries and this loader. */
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/", "org/slf4j/", "net/fabricmc/loader/"};

    private Agent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Named outright: Mixin's own service list comes first when its jar precedes this one on the
        // class path, and its LaunchWrapper entry then fails to load.
        System.setProperty("mixin.service", StandinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        for (JsonObject mod : ModLoader.mods()) {
            if (mod.has("mixins")) {
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(ModLoader.name(e, "config"));
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        // Mixin classes are never transformed; accessor interfaces are the only ones ever loaded.
        List<String> skip = new ArrayList<>(List.of(SKIP));
        for (Config config : Mixins.getConfigs()) {
            skip.add(config.getConfig().getMixinPackage().replace('.', '/'));
        }
        IMixinTransformer transformer = StandinService.factory.createTransformer();
        ClassLoader app = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (loader != app || name == null || redefined != null || skip.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM would drop this silently and load the class unchanged; fail like the
                    // real game does when a mixin cannot be applied.
                    System.err.println("Mixin failed on " + name);
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
