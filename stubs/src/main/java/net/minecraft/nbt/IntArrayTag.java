// Stand-in for Minecraft's int-array NBT tag (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The record's own toString shows the array's identity rather than Minecraft's [I;1,2] text, and
 * values() exposes the live array.
 */
public record IntArrayTag(int[] values) implements Tag {
    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(values.length);
        for (int value : values) {
            output.writeInt(value);
        }
    }

    static IntArrayTag read(DataInput input) throws IOException {
        int[] values = new int[input.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = input.readInt();
        }
        return new IntArrayTag(values);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(tag.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
