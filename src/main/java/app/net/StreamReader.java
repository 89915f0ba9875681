package app.net;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    public static byte[] cachedBuffer = new byte[8];

    public static String readString(final InputStream inputStream, final int length)
            throws IOException {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each byte becomes one char from 0 to 255; at end of stream, -1 masks to 0xFF rather
            // than throwing.
            char c = (char) (inputStream.read() & 0xFF);
            sb.append(c);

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

        int i = 0;

        // 读取流里面的数据
        if (is.read(buffer, 0, 4) == 4) {
            for (int count = 0; count < 4; count++) {
                i = (i << 8) | (buffer[count] & 0xff);
            }
        }

        // 把数据存到缓存里面
        synchronized (StreamReader.class) {
            if (buffer.length == 8) {
                cachedBuffer = buffer;
            }
        }

        return i;
    }
}
