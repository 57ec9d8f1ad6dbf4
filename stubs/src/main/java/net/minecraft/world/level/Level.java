// Stand-in for Minecraft's Level: blocks in a map (the overworld is solid up to y 63), entities in a list, a game clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    private final WorldBorder border = new WorldBorder();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, long gameTime) {
        // This is always false in this stub, while Minecraft takes it from the level it builds.
        f_46443_ = false;
        this.dimension = dimension;
        this.blocks = blocks;
        this.gameTime = gameTime;
    }

    public long m_46467_() { return gameTime; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    /** Every chunk is loaded in the stand-in. */
    public void m_46745_(BlockPos pos) {}

    public boolean m_46805_(BlockPos pos) { return true; }

    public Difficulty m_46791_() { return m_7654_().storage.difficulty; }

    public abstract MinecraftServer m_7654_();

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        boolean ground = dimension.equals(f_46428_) && pos.m_123342_() <= 63 && pos.m_123342_() >= m_141937_();
        return (ground ? Blocks.STONE : Blocks.f_50016_).m_49966_();
    }

    /**
     * The flags are ignored in this stub, while in Minecraft they choose block updates and sending
     * the change to clients.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { blocks.put(pos, state); return true; }

    public boolean solidAt(double x, double y, double z) { return !m_8055_(BlockPos.containing(x, y, z)).m_60795_(); }

    /**
     * This stub has no fluids anywhere.
     */
    public FluidState m_6425_(BlockPos pos) { return FluidState.EMPTY; }

    public WorldBorder m_6857_() { return border; }

    /** The first free y above the top block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored in this stub, while Minecraft reads the matching
        // heightmap.
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        return m_141937_();
    }

    public int m_141937_() { return -64; }

    public int m_151558_() { return 320; }

    /** Adds a new entity. */
    public boolean m_7967_(Entity entity) { return add(entity, false); }

    /**
     * Posts EntityJoinLevelEvent (a new entity, or one loaded back with the saved world); an entity that joins is
     * shown to the players here (a player to the others).
     */
    protected boolean add(Entity entity, boolean loadedFromDisk) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        entities.add(entity);
        for (ServerPlayer player : m_6907_()) if (player != entity) player.f_8906_.m_9829_(entity.m_5654_());
        return true;
    }

    public void remove(Entity entity, boolean announce) {
        if (entities.remove(entity) && announce) for (ServerPlayer player : m_6907_()) player.show("[entity] removed", entity.name());
    }

    public List<ServerPlayer> m_6907_() { return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList(); }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return entities.stream().filter(type::isInstance).filter(entity -> entity.m_20191_().intersects(box)).map(type::cast).collect(Collectors.toList());
    }

    /** No solid block overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only whole air or non-air blocks count in this stub, while Minecraft tests block shapes
        // and also checks other entities.
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return false;
        }
        return true;
    }

    /**
     * The entities within the radius are listed in ExplosionEvent.Detonate; those still listed after it are hurt
     * (more near the centre) and thrown away from it.
     */
    public void explode(Entity source, double x, double y, double z, float radius) {
        List<Entity> affected = new ArrayList<>();
        // No blocks break and no block shields an entity in this stub, while in Minecraft damage
        // also grows with the explosion's size and the entity's exposure.
        for (Entity entity : entities) if (Math.sqrt(entity.m_20275_(x, y, z)) <= radius) affected.add(entity);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, affected));
        for (Entity entity : affected) {
            double dx = entity.m_20185_() - x, dz = entity.m_20189_() - z, distance = Math.sqrt(entity.m_20275_(x, y, z)), impact = 1 - distance / radius;
            entity.m_6469_(new DamageSource("explosion", source), (float) (1 + 7 * impact));
            double horizontal = Math.max(Math.hypot(dx, dz), 1.0E-4);
            entity.m_5997_(dx / horizontal * impact, 0.4 * impact, dz / horizontal * impact);
        }
    }
}
