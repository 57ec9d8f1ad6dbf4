// Stand-in for FML's mod loading: finds each mod by its META-INF/mods.toml, constructs it, registers its
// subscribers from their annotations, then fills the registries and gathers entity attributes.
package net.minecraftforge.fml;

import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Unlike FML, mods come from the class path rather than the mods folder, and each is built in turn
 * in the order its mods.toml is found, not sorted by dependencies.
 */
public final class ModLoader {
    private static final List<IEventBus> modBuses = new ArrayList<>();
    private static final List<String> files = new ArrayList<>();

    /** Every file in the mods' jars or folders, as paths such as data/ns/dimension/name.json. */
    public static List<String> files() { return files; }

    /** Posts an event to every mod's event bus. */
    public static void postEvent(Event event) { for (IEventBus bus : modBuses) bus.post(event); }

    public static void load(Path gameDir, PrintStream log) throws Exception {
        modBuses.clear();
        files.clear();
        MinecraftForge.EVENT_BUS = new EventBus();
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Config> mods = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<String> entries = entries(toml);
            files.addAll(entries);
            List<Class<?>> classes = new ArrayList<>();
            for (String entry : entries) if (entry.endsWith(".class")) classes.add(Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader));
            for (Config mod : TomlFormat.instance().createParser().parse(toml).<List<Config>>get("mods")) {
                construct(mod.get("modId"), classes, gameDir);
                mods.add(mod);
            }
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) postEvent(new RegisterEvent(registry));
        postEvent(new EntityAttributeCreationEvent());
        for (Config mod : mods) {
            List<String> counts = new ArrayList<>();
            for (ForgeRegistry<?> registry : ForgeRegistries.ALL) counts.add(registry.count(mod.get("modId")) + " " + registry.name);
            log.println("[loader] " + mod.get("modId") + " " + mod.get("version") + ": " + String.join(", ", counts));
        }
    }

    private static void construct(String modId, List<Class<?>> classes, Path gameDir) throws ReflectiveOperationException {
        IEventBus bus = new EventBus();
        modBuses.add(bus);
        ModLoadingContext.active = new ModLoadingContext(modId, bus, gameDir);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) type.getConstructor().newInstance();
        }
        // The stand-in runs a client with an integrated server, so client-only subscribers are registered too.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    /** The files beside mods.toml: the jar's entries, or the folder's files. */
    private static List<String> entries(URL toml) throws Exception {
        if (toml.getProtocol().equals("jar")) return ((JarURLConnection) toml.openConnection()).getJarFile().stream().map(JarEntry::getName).toList();
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> walk = Files.walk(root)) {
            return walk.filter(Files::isRegularFile).map(path -> root.relativize(path).toString().replace('\\', '/')).sorted().toList();
        }
    }
}
