// Stand-in for Forge's NetworkHooks: the packet that shows a new entity to a client.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        double x = entity.m_20185_(), y = entity.m_20186_(), z = entity.m_20189_();
        return client -> client.show("[entity] added", entity.name(), x, y, z);
    }
}
