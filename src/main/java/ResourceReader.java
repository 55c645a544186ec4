/*
 * Reads one entry's bytes out of a packed resource on the classpath and hands them to
 * GzipDecoder.inflate. The pack starts with 4 ignored bytes, then a little-endian entry count N,
 * then N little-endian 4-byte offsets measured from the start of the pack, then the data.
 * readEntryRaw walks the stream forward once, skipping to the needed offsets and then to the data.
 * loadEntry turns every failure, from a bad index to a decode exception, into null, so callers
 * cannot tell the causes apart.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// ============================================================
//  ResourceReader.java
//
//  职能：从资源包中读取指定条目的字节。
//        包格式：[4字节 跳过][4字节 条目数N][N×4字节 偏移表][数据…]
// ============================================================
public final class ResourceReader {

    // ----------------------------------------------------------
    // 从资源包中提取指定条目并交给 GzipDecoder 处理
    //   packFile  ——> 包文件路径
    //   index     ——> 条目索引
    // ----------------------------------------------------------
    public final byte[] loadEntry(String packFile, int index) {
        if (index < 0) return null;
        byte[] raw = readEntryRaw(packFile, index);
        if (raw == null) return null;

        try {
            // Any exception thrown while decoding falls through to the null return below.
            return GzipDecoder.inflate(raw);
        } catch (Exception ignored) {
            // 处理失败时返回 null
        }
        return null;
    }

    // ----------------------------------------------------------
    // 从资源包中读取指定条目的原始字节
    // ----------------------------------------------------------
    private byte[] readEntryRaw(String packFile, int index) {
        if (index < 0) return null;
        if (packFile == null) return null;

        DataInputStream dataIn   = null;
        InputStream      rawStream = null;

        try {
            rawStream = getClass().getResourceAsStream(packFile);
            dataIn = new DataInputStream(rawStream);

            // This is taken before any byte is consumed and treated as the whole pack length; only
            // the last entry uses it, as its end.
            int packSize  = rawStream.available();
            dataIn.readFully(new byte[4]);      // 跳过前4字节

            // 读4字节 → little-endian 整数：条目总数N
            byte[] buf4 = new byte[4];
            dataIn.readFully(buf4);
            int totalEntries = readIntLE(buf4, 0, 4);

            // 越界：传入不存在的条目
            if (index >= totalEntries) {
                return null;
            }

            byte[] entryData;
            // The last entry has no next offset to bound it, so it runs from its own offset to
            // packSize.
            if (index == totalEntries - 1) {
                // 最后一个条目：从其偏移到文件末尾
                dataIn.readFully(new byte[4 * index]);
                dataIn.readFully(buf4);
                int lastOffset = readIntLE(buf4, 0, 4);

                entryData = new byte[packSize - lastOffset];

                // 当前已读位置：8 字节包头 + 前 index 项偏移 + 本项偏移
                int dataStart = (index * 4) + 4 * 2 + 4;
                dataIn.readFully(new byte[lastOffset - dataStart]);
                dataIn.readFully(entryData);
            } else if (index < totalEntries - 1) {
                // 中间条目：读 [当前偏移, 下一个偏移)
                dataIn.readFully(new byte[4 * index]);
                dataIn.readFully(buf4);
                int startOff = readIntLE(buf4, 0, 4);
                dataIn.readFully(buf4);
                int endOff   = readIntLE(buf4, 0, 4);

                entryData = new byte[endOff - startOff];
                // 当前已读位置：8 字节包头 + 前 index 项偏移 + 两项偏移
                int tableEnd = 4 * 4 + index * 4;
                dataIn.readFully(new byte[startOff - tableEnd]);
                dataIn.readFully(entryData);
            } else {
                return null;
            }
            return entryData;

        } catch (Exception e) {
            return null;
        } finally {
            // Closing the underlying stream is enough here, because dataIn only wraps it.
            if (rawStream != null) {
                try { rawStream.close(); } catch (IOException ignored) {}
            }
        }

    }

    // ----------------------------------------------------------
    // 从 byte[] 读取 little-endian 整数
    // ----------------------------------------------------------
    public static int readIntLE(byte[] buf, int offset, int count) {
        if (buf == null || count > 4) {
            return 0;
        }

        int len = count;
        // count is capped at the array length; offset is not checked against it.
        if (count > buf.length) len = buf.length;   // 越界容错：截取真实长度

        // 低位在前（little-endian）
        int value = 0;
        int shift = 0;
        for (int i = 0; i < len; i++) {
            // Bytes go lowest first, each 8 bits higher; {0x01, 0x02, 0, 0} gives 0x0201 = 513.
            value |= (toUnsigned(buf[i + offset]) << shift);
            shift += 8;
        }
        return value;
    }

    // ----------------------------------------------------------
    // 有符号字节 → 无符号整数（< 0 部分加 256）
    // ----------------------------------------------------------
    private static int toUnsigned(int b) {
        // A Java byte of -1 widens to the int -1, which would set every high bit when shifted;
        // adding 256 gives 255.
        return b < 0 ? (b + 256) : b;
    }
}
