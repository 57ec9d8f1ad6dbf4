// Stand-in for Minecraft's PlayerList: the players online; logs them in and out and respawns them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public ServerPlayer m_11259_(UUID id) { return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null); }

    public List<ServerPlayer> m_11314_() { return players; }

    /** Logs a player in where its saved data left it (a new one at the world spawn), then posts PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(UUID id, ClientGamePacketListener client) {
        CompoundTag saved = server.storage.players.get(id);
        ServerLevel level = saved == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.getString("Dimension"))));
        if (level == null) level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, new ServerGamePacketListenerImpl(client));
        if (saved != null) player.load(saved);
        else {
            player.setUUID(id);
            BlockPos spawn = level.m_220360_();
            // A new player stands at the centre of the spawn block here; the game spreads new
            // players within a spawn radius around it.
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        }
        place(player, level);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void place(ServerPlayer player, ServerLevel level) {
        players.add(player);
        level.m_7967_(player);
        player.f_8906_.m_9829_(client -> client.setPlayer(player));
        player.show("[teleport]", level.m_46472_().location().path(), player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    /** Posts PlayerLoggedOutEvent, then keeps the player's data for the next login. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.storage.players.put(player.m_20148_(), player.save());
        player.m_9236_().remove(player, false);
        players.remove(player);
        player.f_8906_.m_9829_(client -> client.setPlayer(null));
    }

    /** A new player with the same UUID at the respawn point (else the world spawn); posts Clone, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel level = old.respawnPosition == null ? null : server.m_129880_(old.respawnDimension);
        // The stored respawn position is used as it is, without the game's check that a bed or
        // respawn anchor still stands there.
        BlockPos at = level == null ? server.m_129783_().m_220360_() : old.respawnPosition;
        if (level == null) level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.f_8906_);
        player.setUUID(old.m_20148_());
        player.setGameMode(old.gameMode());
        player.m_9158_(old.respawnDimension, old.respawnPosition, 0, true, false);
        player.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        old.m_9236_().remove(old, false);
        players.remove(old);
        place(player, level);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
