// Stand-in for Minecraft's list NBT tag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> values = new ArrayList<>();
    private byte elementType;

    public byte elementType() {
        return elementType;
    }

    @Override
    public Tag get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, Tag tag) {
        // Any tag is accepted here and its type replaces the list's type. Minecraft throws
        // UnsupportedOperationException when the type differs, and it also checks in set and
        // clears the type when remove empties the list.
        elementType = tag.m_7060_();
        values.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return values.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return values.remove(index);
    }

    public CompoundTag m_128728_(int index) {
        return index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index < size() && get(index) instanceof StringTag tag ? tag.value() : "";
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : values) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(elementType);
        output.writeInt(values.size());
        for (Tag tag : values) {
            tag.write(output);
        }
    }

    static ListTag read(DataInput input) throws IOException {
        ListTag list = new ListTag();
        byte type = input.readByte();
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            list.add(Tag.read(type, input));
        }
        return list;
    }
}
