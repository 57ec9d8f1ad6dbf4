/*
 * Carries sound meter readings from the server to the client HUD over one play-to-client channel.
 * Each packet holds the float reading and the cause ordinal as a VarInt. On arrival the handler
 * moves the work to the main thread and calls NoiseHud.receive only on the physical client.
 * register must run before send.
 */
package dev.zab.backrooms;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Sends sound meter updates from the server to the client HUD. */
public final class NoiseNetwork {
    private static final String PROTOCOL = "2";
    /**
     * Both acceptance checks require an exact string match, so a peer with a different PROTOCOL is
     * refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            BackroomsEscape.id("noise_meter"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public record NoisePacket(float value, int cause) {
        static void encode(NoisePacket packet, FriendlyByteBuf buffer) {
            buffer.writeFloat(packet.value);
            buffer.writeVarInt(packet.cause);
        }

        /**
         * Reads fields in the same order encode writes them.
         */
        static NoisePacket decode(FriendlyByteBuf buffer) {
            return new NoisePacket(buffer.readFloat(), buffer.readVarInt());
        }

        static void handle(NoisePacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // enqueueWork leaves the network thread. unsafeRunWhenOn keeps HUD code from running
            // on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT, () -> () -> NoiseHud.receive(packet.value, packet.cause)));
            context.setPacketHandled(true);
        }
    }

    public static void register() {
        CHANNEL.registerMessage(0, NoisePacket.class, NoisePacket::encode, NoisePacket::decode, NoisePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void send(ServerPlayer player, float value, NoiseCause cause) {
        // Sends the ordinal, so both sides need the same NoiseCause order.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new NoisePacket(value, cause.ordinal()));
    }
}
