// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: the line under the title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    public void handle(ClientGamePacketListener client) { client.show("[subtitle]", text.getString()); }
}
