// Stand-in for Minecraft's ServerLevel: a level of the integrated server, ticked by it, with its saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** Takes its blocks, data and entities from the server's world. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.storage.blocks.computeIfAbsent(dimension, key -> new HashMap<>()), server.storage.gameTime);
        this.server = server;
        dataStorage = new DimensionDataStorage(server.storage.data.computeIfAbsent(dimension, key -> new HashMap<>()));
        for (CompoundTag tag : server.storage.entities.getOrDefault(dimension, List.of())) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.getString("id")));
            if (type == null) continue;
            Entity entity = type.m_20615_(this);
            entity.load(tag);
            add(entity, true);
        }
    }

    @Override public MinecraftServer m_7654_() { return server; }

    public long m_7328_() { return server.storage.seed; }

    public List<Entity> m_8583_() { return List.copyOf(entities); }

    public Entity m_8791_(UUID id) { return entities.stream().filter(entity -> entity.m_20148_().equals(id)).findFirst().orElse(null); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /**
     * The spawn is fixed at 0, 64, 0 here, whereas the game reads it from the world's saved data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); }

    /**
     * This always shows the particles and returns true, without the distance check against the
     * player that the game makes.
     */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        player.show("[particles]", count, "at", x, y, z);
        return true;
    }

    public void tick() {
        gameTime++;
        for (Entity entity : m_8583_()) if (!entity.isRemoved() && entity.m_9236_() == this) entity.tick();
    }

    /** Puts the world's copy of this level: its game time, its saved data and its entities but players. */
    public void save() {
        server.storage.gameTime = gameTime;
        dataStorage.save();
        List<CompoundTag> saved = new ArrayList<>();
        for (Entity entity : entities) if (!(entity instanceof ServerPlayer)) saved.add(entity.save());
        server.storage.entities.put(m_46472_(), saved);
    }
}
