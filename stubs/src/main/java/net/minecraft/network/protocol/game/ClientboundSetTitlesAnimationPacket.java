// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: title fade timings, which a text client has no use for.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<ClientGamePacketListener> {
    public void handle(ClientGamePacketListener client) {}
}
