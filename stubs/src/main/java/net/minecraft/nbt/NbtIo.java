// Stand-in for Minecraft's NbtIo: reads and writes a compound tag file.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private NbtIo() {
    }

    public static void m_128944_(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(file))) {
            // No root type byte or name is written here, so these files differ from Minecraft's
            // NBT files.
            tag.write(output);
        }
    }

    public static CompoundTag m_128937_(Path file) throws IOException {
        try (DataInputStream input = new DataInputStream(Files.newInputStream(file))) {
            return CompoundTag.read(input);
        }
    }
}
