// Stand-in for Fabric Loader and the game's start (host, not served here): it reads
// fabric.mod.json, starts the real Mixin library with the mod's mixin configs, defines the mod's
// and the stand-ins' classes through Mixin's transformer, calls the "main" then the "client"
// entrypoint, keeps "modmenu", and runs the client's console.
// Settings (system properties): player (name), gameDir (game folder), patpat=false (PatPat left
// out, as for a user without it).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class Launcher {
    /** Packages that stay with the launcher's own class loader, so both sides share one class. */
    private static final List<String> SHARED = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "standin.");

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        // A missing fabric.mod.json fails here with a NullPointerException and no loader error
        // message.
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        MixinBootstrap.init();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        ModClassLoader loader = new ModClassLoader(!"false".equals(System.getProperty("patpat")));
        StandInMixinService.modLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object main : entrypoints(entrypoints, "main", loader)) {
            main.getClass().getMethod("onInitialize").invoke(main);
        }
        for (Object client : entrypoints(entrypoints, "client", loader)) {
            client.getClass().getMethod("onInitializeClient").invoke(client);
        }
        Class<?> clientClass = loader.loadClass("net.minecraft.class_310");
        Object client = clientClass.getMethod("method_1551").invoke(null);
        List<Object> modMenu = entrypoints(entrypoints, "modmenu", loader);
        // Only the first modmenu entrypoint reaches the client, and any further ones are dropped.
        clientClass.getField("modMenu").set(client, modMenu.isEmpty() ? null : modMenu.get(0));
        clientClass.getMethod("method_1514").invoke(client);
        System.exit(0);
    }

    private static List<Object> entrypoints(JsonObject entrypoints, String key, ClassLoader loader) throws Exception {
        if (!entrypoints.has(key)) {
            return List.of();
        }
        List<Object> instances = new ArrayList<>();
        for (JsonElement name : entrypoints.getAsJsonArray(key)) {
            // Only plain class-name strings are read. Fabric also accepts objects with a value and
            // an adapter, which throw here.
            instances.add(loader.loadClass(name.getAsString()).getConstructor().newInstance());
        }
        return instances;
    }

    /** The class file of a class on the launcher's classpath, JDK included; null when there is none. */
    static byte[] classBytes(String name) throws IOException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Defines the mod's and the stand-ins' classes itself, each passed through Mixin's transformer. */
    static class ModClassLoader extends ClassLoader {
        private final boolean patpat;

        ModClassLoader(boolean patpat) {
            super(Launcher.class.getClassLoader());
            this.patpat = patpat;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (SHARED.stream().anyMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            if (!patpat && name.startsWith("net.lopymine.")) {
                throw new ClassNotFoundException(name);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try {
                        bytes = classBytes(name);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    MixinEnvironment environment = MixinEnvironment.getDefaultEnvironment();
                    bytes = bytes == null ? StandInMixinService.transformer.generateClass(environment, name)
                            : StandInMixinService.transformer.transformClass(environment, name, bytes);
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }
    }
}
