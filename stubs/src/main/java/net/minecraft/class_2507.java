// Stand-in for Minecraft's NbtIo (class_2507): compounds to gzip-compressed files and back.
// Layout (own format): a compound is a sequence of (tag byte, UTF key, value) ended by tag 0;
// tags 1 int, 2 long, 3 float, 4 double, 5 boolean, 6 string (int length + UTF-8 bytes),
// 7 compound, 8 list of compounds (int size + compounds).
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Files from here and Minecraft's NbtIo cannot read each other: standard NBT starts with a named
 * root tag and gives lists an element type byte, which this layout lacks.
 */
public final class class_2507 {
    private class_2507() {}

    /** Writes {@code nbt} to {@code path}, gzip-compressed. */
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            write(nbt, out);
        }
    }

    /** Reads a compound written by method_30614 (the only tracker there is sets no limit). */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(Files.newInputStream(path))))) {
            return read(in);
        }
    }

    private static void write(class_2487 nbt, DataOutputStream out) throws IOException {
        for (Map.Entry<String, Object> entry : nbt.values.entrySet()) {
            Object value = entry.getValue();
            int tag = value instanceof Integer ? 1 : value instanceof Long ? 2 : value instanceof Float ? 3
                    : value instanceof Double ? 4 : value instanceof Boolean ? 5 : value instanceof String ? 6
                    : value instanceof class_2487 ? 7 : 8;
            out.writeByte(tag);
            out.writeUTF(entry.getKey());
            switch (value) {
                case Integer i -> out.writeInt(i);
                case Long l -> out.writeLong(l);
                case Float f -> out.writeFloat(f);
                case Double d -> out.writeDouble(d);
                case Boolean b -> out.writeBoolean(b);
                case String s -> {
                    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
                case class_2487 c -> write(c, out);
                default -> {
                    List<?> list = (List<?>) value;
                    out.writeInt(list.size());
                    for (Object element : list) write((class_2487) element, out);
                }
            }
        }
        out.writeByte(0);
    }

    private static class_2487 read(DataInputStream in) throws IOException {
        class_2487 nbt = new class_2487();
        for (int tag = in.readByte(); tag != 0; tag = in.readByte()) {
            String key = in.readUTF();
            nbt.values.put(key, switch (tag) {
                case 1 -> in.readInt();
                case 2 -> in.readLong();
                case 3 -> in.readFloat();
                case 4 -> in.readDouble();
                case 5 -> in.readBoolean();
                case 6 -> new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8);
                case 7 -> read(in);
                case 8 -> {
                    int size = in.readInt();
                    List<class_2487> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) list.add(read(in));
                    yield list;
                }
                default -> throw new IOException("Unknown tag " + tag + " for key " + key);
            });
        }
        return nbt;
    }
}
