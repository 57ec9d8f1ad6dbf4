// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; what is sent is handled by that player's client.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

public class ServerGamePacketListenerImpl {
    private final ClientGamePacketListener client;

    public ServerGamePacketListenerImpl(ClientGamePacketListener client) { this.client = client; }

    public void m_9829_(Packet<ClientGamePacketListener> packet) { packet.handle(client); }
}
