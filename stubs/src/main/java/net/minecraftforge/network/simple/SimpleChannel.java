// Stand-in for Forge's SimpleChannel: a message is encoded into bytes, decoded back and handled on the receiving client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    /**
     * This stub ignores the direction argument, so a message is accepted on either side, while
     * Forge drops one arriving against its registered direction.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byClass.put(type, message);
        byIndex.put(index, message);
    }

    /** The bytes start with the message's index, which picks the decoder on the other side. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        Message<M> sending = (Message<M>) byClass.get(message.getClass());
        buffer.writeVarInt(sending.index);
        sending.encoder.accept(message, buffer);
        target.player().f_8906_.m_9829_(client -> receive(buffer));
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buffer) {
        Message<M> received = (Message<M>) byIndex.get(buffer.readVarInt());
        NetworkEvent.Context context = new NetworkEvent.Context();
        received.handler.accept(received.decoder.apply(buffer), () -> context);
    }
}
