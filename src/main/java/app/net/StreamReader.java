/*
 * Reads fixed-size values from an InputStream: readString maps each byte to one char, and readInt
 * assembles four bytes big-endian. readInt borrows a shared 8-byte scratch buffer under the class
 * lock, nulling the field so a concurrent caller allocates its own, and hands it back afterwards.
 */
package app.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    public static byte[] cachedBuffer = new byte[8];

    public static String readString(final InputStream inputStream, final int length)
            throws IOException {
        // A negative length makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each byte becomes one char from 0 to 255; a stream that ends early throws.
            int b = inputStream.read();
            if (b < 0) {
                throw new EOFException();
            }
            sb.append((char) b);

        }
        return sb.toString();
    }

    public static int readInt(final InputStream is) throws IOException {
        byte[] buffer;
        // 从缓存重拿出来
        synchronized (StreamReader.class) {
            buffer = cachedBuffer;
            cachedBuffer = null;
            if (buffer == null) {
                buffer = new byte[8];
            }
        }

        int value = 0;

        // 读取流里面的数据; a read may return fewer bytes, so it goes on until four are in
        int n = 0;
        while (n < 4) {
            int r = is.read(buffer, n, 4 - n);
            if (r <= 0) {
                break;
            }
            n += r;
        }
        // If the stream ends before four bytes, the bytes already read are consumed and 0 is
        // returned instead of throwing.
        if (n == 4) {
            for (int count = 0; count < 4; count++) {
                // Masking stops sign extension; bytes 00 00 01 02 give 258, and FF would otherwise
                // OR in all ones.
                value = (value << 8) | (buffer[count] & 0xff);
            }
        }

        // 把数据存到缓存里面
        synchronized (StreamReader.class) {
            if (buffer.length == 8) {
                cachedBuffer = buffer;
            }
        }

        return value;
    }
}
