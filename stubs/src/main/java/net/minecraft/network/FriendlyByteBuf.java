// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with the typed reads and writes packets use.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    /**
     * Writes go to the byte stream and reads come only from the array given to the constructor, so
     * one buffer cannot be written and then read back as Minecraft's Netty-backed buffer can.
     */
    private DataInputStream in;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] data) {
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toBytes() {
        return bytes.toByteArray();
    }

    private interface Read<T> {
        T read() throws IOException;
    }

    private interface Write {
        void write() throws IOException;
    }

    private static <T> T read(Read<T> read) {
        try {
            return read.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FriendlyByteBuf write(Write write) {
        try {
            write.write();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return write(() -> out.writeBoolean(value));
    }

    public boolean readBoolean() {
        return read(in::readBoolean);
    }

    public FriendlyByteBuf writeFloat(float value) {
        return write(() -> out.writeFloat(value));
    }

    public float readFloat() {
        return read(in::readFloat);
    }

    public FriendlyByteBuf m_130130_(int value) {
        return write(() -> {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                out.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            out.writeByte(rest);
        });
    }

    /**
     * There is no length limit here. Minecraft throws "VarInt too big" after five bytes.
     */
    public int m_130242_() {
        return read(() -> {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                byte next = in.readByte();
                value |= (next & 0x7F) << shift;
                if ((next & 0x80) == 0) {
                    return value;
                }
            }
        });
    }

    public FriendlyByteBuf m_130070_(String value) {
        // DataOutput's two-byte-length modified UTF-8 is used here. Minecraft writes a VarInt byte
        // length followed by UTF-8 and caps the string length.
        return write(() -> out.writeUTF(value));
    }

    public String m_130277_() {
        return read(in::readUTF);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Three separate ints are written here. Minecraft packs the position into a single long.
        return write(() -> {
            out.writeInt(pos.m_123341_());
            out.writeInt(pos.m_123342_());
            out.writeInt(pos.m_123343_());
        });
    }

    public BlockPos m_130135_() {
        return read(() -> new BlockPos(in.readInt(), in.readInt(), in.readInt()));
    }
}
