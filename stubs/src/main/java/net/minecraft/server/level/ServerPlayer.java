// Stand-in for Minecraft's ServerPlayer: a logged-in player, its connection, teleports and respawn point.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public ResourceKey<Level> respawnDimension = Level.f_46428_;
    public BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, ServerGamePacketListenerImpl connection) {
        super(EntityType.PLAYER, level);
        f_8924_ = server;
        f_8906_ = connection;
    }

    @Override public void show(Object... parts) { f_8906_.m_9829_(client -> client.show(parts)); }

    public void m_213846_(Component message) { show("[chat]", message.getString()); }

    /** Moves the player, into another level if need be. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            m_9236_().remove(this, false);
            level.m_7967_(this);
            f_8906_.m_9829_(client -> client.setPlayer(this));
        }
        m_7678_(x, y, z, yaw, pitch);
        f_19789_ = 0;
        show("[teleport]", level.m_46472_().location().path(), x, y, z);
    }

    /**
     * The angle, forced and sendMessage arguments are ignored here; the game keeps the angle and
     * the forced flag and can send a chat message.
     */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        respawnDimension = dimension;
        respawnPosition = pos;
    }

    /** A dead player respawns at once. */
    @Override protected void die(DamageSource source) {
        super.die(source);
        f_8924_.m_6846_().respawn(this);
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.putString("Dimension", m_9236_().m_46472_().location().toString());
        // The GameMode and SpawnPos keys belong only to this stub; the game saves playerGameType
        // and SpawnX, SpawnY and SpawnZ.
        tag.putString("GameMode", gameMode.name());
        tag.putString("SpawnDimension", respawnDimension.location().toString());
        if (respawnPosition != null) tag.m_128388_("SpawnPos", new long[]{respawnPosition.m_121878_()});
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setGameMode(GameType.valueOf(tag.getString("GameMode")));
        respawnDimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.getString("SpawnDimension")));
        long[] spawn = tag.m_128467_("SpawnPos");
        respawnPosition = spawn.length == 1 ? BlockPos.m_122022_(spawn[0]) : null;
    }
}
