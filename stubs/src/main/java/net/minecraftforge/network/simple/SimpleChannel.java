// Stand-in for Forge's SimpleChannel: registered messages encoded to bytes, decoded on the other side and handed to their handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public Map<Integer, Class<?>> messageIds() {
        Map<Integer, Class<?>> ids = new HashMap<>();
        byId.forEach((id, message) -> ids.put(id, message.type));
        return ids;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    /**
     * The message is encoded, decoded and handled at once in this process, with the client's
     * player as sender, where Forge sends a packet.
     */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Minecraft.m_91087_().connection().player();
        deliver(message, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            if (player.connection != null && player.connection.client() != null) {
                // Each target that has a client gets its own encode, decode and handle run right
                // away, with no sender, and the decoded copy is recorded in sentToClient.
                player.connection.sentToClient().add(deliver(message, null));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Object deliver(M message, ServerPlayer sender) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.m_130130_(registered.id);
        registered.encoder.accept(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.toBytes());
        Message<M> received = (Message<M>) byId.get(in.m_130242_());
        M decoded = received.decoder.apply(in);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler.accept(decoded, () -> context);
        return decoded;
    }

    private record Message<M>(Class<M> type, int id, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            Message<M> message = new Message<>(type, id, encoder, decoder, handler);
            channel.byType.put(type, message);
            channel.byId.put(id, message);
        }
    }
}
