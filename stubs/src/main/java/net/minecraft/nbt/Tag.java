// Stand-in for Minecraft's NBT Tag: a typed value that can be copied and written as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput output) throws IOException;

    static Tag read(byte type, DataInput input) throws IOException {
        return switch (type) {
            case 1, 2, 3, 4, 5, 6 -> NumericTag.read(type, input);
            case 8 -> StringTag.m_129297_(input.readUTF());
            case 9 -> ListTag.read(input);
            case 10 -> CompoundTag.read(input);
            case 11 -> IntArrayTag.read(input);
            default -> throw new IOException("unknown tag type " + type);
        };
    }
}
