// Stand-in for Minecraft's ClientboundClearTitlesPacket: clears the title on screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet<ClientGamePacketListener> {
    public void handle(ClientGamePacketListener client) { client.show("[clear titles]"); }
}
