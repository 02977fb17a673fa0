// Stand-in for Minecraft's numeric NBT tags (byte, short, int, long, float, double).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One class holds all six numeric types, chosen by the type byte. Minecraft has a separate class
 * per type, such as ByteTag or IntTag.
 */
public final class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    NumericTag(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    public Number value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (type) {
            case 1 -> output.writeByte(value.byteValue());
            case 2 -> output.writeShort(value.shortValue());
            case 3 -> output.writeInt(value.intValue());
            case 4 -> output.writeLong(value.longValue());
            case 5 -> output.writeFloat(value.floatValue());
            default -> output.writeDouble(value.doubleValue());
        }
    }

    static NumericTag read(byte type, DataInput input) throws IOException {
        return new NumericTag(type, switch (type) {
            case 1 -> input.readByte();
            case 2 -> input.readShort();
            case 3 -> input.readInt();
            case 4 -> input.readLong();
            case 5 -> input.readFloat();
            default -> input.readDouble();
        });
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.type == type && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
