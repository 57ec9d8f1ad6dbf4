/*
 * Registers the mod's content with Forge: a dimension key for the backrooms, a sound event for
 * each name in SOUND_NAMES, five unbreakable blocks that each get a matching block item, the
 * bacteria entity type and its spawn egg. Static initializers fill each deferred register when the
 * class loads. The constructor then attaches every register to the mod event bus and supplies the
 * entity's attributes. It also registers the client noise config, the noise network and three
 * game-event handlers. Other code looks sounds up by name through sound().
 */
package dev.zab.backrooms;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("backrooms_escape")
public class BackroomsEscape {
    public static final String ID = "backrooms_escape";

    public static ResourceLocation id(String path) { return new ResourceLocation(ID, path); }

    /**
     * Other code compares a level's dimension key against this key to tell whether that level is
     * the backrooms.
     */
    public static final ResourceKey<Level> BACKROOMS = ResourceKey.m_135785_(Registries.f_256858_, id("backrooms"));

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);

    /**
     * Keeps insertion order and maps each sound name to its deferred holder; the static block
     * below fills it once, at class load.
     */
    public static final Map<String, RegistryObject<SoundEvent>> AUDIO = new LinkedHashMap<>();
    public static final String[] SOUND_NAMES = new String[]{"fluorescent_hum","distant_knock","metal_creak","whisper","static_burst","distant_scream","pipe_clang","low_rumble","scratching","footsteps_distant","heartbeat","air_duct","light_pop","bacteria_idle","bacteria_chase","bacteria_hurt","bacteria_death","bacteria_attack","escape_chime","welcome_sting","close_breath","chase_pulse","door_slam","bacteria_step","radio_distortion"};
    static { for (String name : SOUND_NAMES) AUDIO.put(name, SOUNDS.register(name, () -> SoundEvent.m_262824_(id(name)))); }
    /**
     * An unknown name yields a null holder and a NullPointerException, and get() only succeeds
     * once registration has run.
     */
    public static SoundEvent sound(String name) { return AUDIO.get(name).get(); }

    /**
     * Light levels run from 0 to 15: the fluorescent block emits 12, the exit tile 15, and the
     * other blocks none.
     */
    public static final RegistryObject<Block> WALL = block("wallpaper", SoundType.f_56736_, 0);
    public static final RegistryObject<Block> FLOOR = block("damp_carpet", SoundType.f_56745_, 0);
    public static final RegistryObject<Block> CEILING = block("ceiling_tile", SoundType.f_56742_, 0);
    public static final RegistryObject<Block> LIGHT = block("fluorescent", SoundType.f_56744_, 12);
    public static final RegistryObject<Block> EXIT = block("exit_tile", SoundType.f_56744_, 15);
    /**
     * Hitbox is 0.65 wide and 2.95 tall, and clients track the entity within 10 chunks.
     */
    public static final RegistryObject<EntityType<Bacteria>> BACTERIA = ENTITIES.register("bacteria", () -> EntityType.Builder.<Bacteria>m_20704_(Bacteria::new, MobCategory.MONSTER).m_20699_(.65f,2.95f).m_20702_(10).m_20712_(id("bacteria").toString()));
    /**
     * The egg takes the registry holder, not the resolved type, so it can be built before the
     * entity type exists; the two hex values are its base and spot colours.
     */
    public static final RegistryObject<Item> EGG = ITEMS.register("bacteria_spawn_egg", () -> new ForgeSpawnEggItem(BACTERIA, 0x191D19, 0x5A6254, new Item.Properties()));

    /**
     * Hardness -1 makes the blocks unbreakable, and the very large blast resistance keeps
     * explosions from removing them. The light lambda ignores the block state and always returns
     * the fixed level.
     */
    private static RegistryObject<Block> block(String name, SoundType sound, int light) {
        RegistryObject<Block> block = BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_).m_60913_(-1f, 3600000f).m_60918_(sound).m_60953_(s -> light)));
        // The item's supplier reads the block holder lazily, which works because the block is
        // resolved by the time items are created.
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * The registers must be attached to the mod bus during construction, before Forge fires its
     * registry events.
     */
    public BackroomsEscape() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        SOUNDS.register(bus);
        bus.addListener(this::attributes);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, NoiseConfig.SPEC);
        NoiseNetwork.register();
        MinecraftForge.EVENT_BUS.register(new NoiseEvents());
        MinecraftForge.EVENT_BUS.register(new BackroomsEvents());
        MinecraftForge.EVENT_BUS.register(new OverworldHaunting());
    }

    /**
     * Without this listener the bacteria type would have no attribute set; the builder is freshly
     * created each time.
     */
    private void attributes(EntityAttributeCreationEvent event) { event.put(BACTERIA.get(), Bacteria.attributes().m_22265_()); }
}
