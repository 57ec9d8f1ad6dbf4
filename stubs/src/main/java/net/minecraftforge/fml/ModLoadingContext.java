// Stand-in for Forge's ModLoadingContext: the mod being constructed, its event bus and its config files.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    static ModLoadingContext active;
    private final String modId;
    private final IEventBus modEventBus;
    private final Path gameDir;

    ModLoadingContext(String modId, IEventBus modEventBus, Path gameDir) {
        this.modId = modId;
        this.modEventBus = modEventBus;
        this.gameDir = gameDir;
    }

    public static ModLoadingContext get() { return active; }

    public IEventBus modEventBus() { return modEventBus; }

    /** Binds the spec to config/<modid>-<type>.toml under the game directory and loads it. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.bind(gameDir.resolve("config").resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
