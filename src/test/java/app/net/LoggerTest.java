/*
 * Checks that Logger drops messages below its static level. At level 2, info and debug are
 * dropped, and only the error reaches the log under tag "DLIB", with the text ending in "] loud"
 * after a bracketed prefix.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void honoursItsLevel() {
        // level is static and shared by every test, so it is saved here and restored in finally.
        int saved = Logger.level;
        try {
            Logger.level = 2; // errors only
            // Clears the log so entries from earlier tests are not counted.
            ShadowLog.clear();
            Logger.info("quiet");
            Logger.debug("quiet");
            Logger.error("loud");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DLIB");
            assertEquals(1, logs.size());
            assertEquals(Log.ERROR, logs.get(0).type);
            assertTrue(logs.get(0).msg.endsWith("] loud"));
        } finally {
            Logger.level = saved;
        }
    }
}
