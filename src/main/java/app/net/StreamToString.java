/*
 * Reads an input stream into a string: Analytics.copyStream copies it, with the given content
 * length, into an in-memory buffer, and a successful copy is decoded as UTF-8. A failed copy or
 * any exception yields null.
 */
package app.net;

import app.ui.main.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StreamToString {
    public static String readString(InputStream inputStream, Long contentLength) {
        String result;
        ByteArrayOutputStream bos = null;
        boolean copied;
        try {
            bos = new ByteArrayOutputStream();
            // copyStream's boolean result decides the outcome; false gives null rather than a
            // partial string.
            copied = Analytics.copyStream(inputStream, contentLength, bos, Analytics.newBuffer());
        } catch (Exception e) {
            if (Config.logEnabled) {
                Logger.debugWithThrowable("decode exception", e);
            }
            return null;
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its contents, so the bytes are
            // still read after the finally block.
            IoUtil.closeQuietly(bos);
        }
        if (copied) {
            try {
                result = new String(bos.toByteArray(), "utf8");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 is unsupported, decoding falls back to US-ASCII and then to the
                // platform default charset.
                try {
                    result = new String(bos.toByteArray(), "US-ASCII");
                } catch (UnsupportedEncodingException ignored) {
                    result = new String(bos.toByteArray());
                }
            }
            return result;
        }
        return null;
    }
}
