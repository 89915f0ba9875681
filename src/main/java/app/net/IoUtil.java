/*
 * Closes a Closeable, skipping null and discarding any IOException; runtime exceptions still
 * propagate.
 */
package app.net;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
