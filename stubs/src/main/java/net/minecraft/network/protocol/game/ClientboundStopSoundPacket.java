// Stand-in for Minecraft's ClientboundStopSoundPacket: stops a sound that is playing.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) implements Packet<ClientGamePacketListener> {
    public void handle(ClientGamePacketListener client) { client.show("[stop sound]", name.path()); }
}
