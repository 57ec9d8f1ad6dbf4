// Stand-in for Minecraft's integrated server: the overworld and one level per dimension file a mod ships, ticked in turn.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoader;

public class MinecraftServer {
    private static final Pattern DIMENSION = Pattern.compile("data/([^/]+)/dimension/([^/]+)\\.json");
    public final Storage storage;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Storage storage) {
        this.storage = storage;
        // Only the overworld and one level for each file matching
        // data/<namespace>/dimension/<name>.json are created here; the game also creates the
        // nether and the end.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (String file : ModLoader.files()) {
            Matcher match = DIMENSION.matcher(file);
            if (!match.matches()) continue;
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(match.group(1), match.group(2)));
            levels.put(key, new ServerLevel(this, key));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public int m_129921_() { return tickCount; }

    public PlayerList m_6846_() { return playerList; }

    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        // Only END PlayerTickEvents are posted here, one for each online player after every level
        // has ticked; Forge posts both a START and an END from inside each player's own tick.
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs a command the player typed, with the player's op level; a refusal is shown in chat. */
    public void runCommand(ServerPlayer player, String command) {
        try {
            commands.execute(command, new CommandSourceStack(player, this, storage.ops.getOrDefault(player.m_20148_(), 0)));
        } catch (CommandSyntaxException e) {
            player.show("[chat]", e.getMessage());
        }
    }

    /** Logs every player out (saving each), saves levels and saved data into the world, then posts ServerStoppedEvent. */
    public void stop() {
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) playerList.remove(player);
        for (ServerLevel level : levels.values()) level.save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** The world on disk (kept in memory here): it outlives each server that runs on it. */
    public static final class Storage {
        public final long seed;
        public Difficulty difficulty = Difficulty.NORMAL;
        public long gameTime;
        public final Map<ResourceKey<Level>, Map<BlockPos, BlockState>> blocks = new HashMap<>();
        public final Map<ResourceKey<Level>, Map<String, CompoundTag>> data = new HashMap<>();
        public final Map<ResourceKey<Level>, List<CompoundTag>> entities = new HashMap<>();
        public final Map<UUID, CompoundTag> players = new HashMap<>();
        public final Map<UUID, Integer> ops = new HashMap<>();

        public Storage(long seed) { this.seed = seed; }
    }
}
