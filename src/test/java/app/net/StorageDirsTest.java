/*
 * Checks StorageDirs.migrate. Under notifyDir/download, a folder named by the first four
 * characters of Analytics.appDirName() has its files moved into the app's files/download folder,
 * the file contents are kept, and the old download folder is removed. The first call runs on the
 * test's main thread and leaves the folder in place; the second runs on a plain thread and
 * performs the move.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.ui.main.Analytics;

@RunWith(RobolectricTestRunner.class)
public class StorageDirsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void movesTheOldFolderIntoTheAppFiles() throws Exception {
        // substring(0, 4) needs appDirName to be at least four characters long.
        File old = new File(StorageDirs.notifyDir, "download/" + Analytics.appDirName().substring(0, 4));
        old.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(old, "a.txt"))) {
            out.write("kept".getBytes());
        }
        // migrate does nothing on the main thread
        StorageDirs.migrate(false, true);
        assertEquals(true, old.exists());
        // join waits for the migration to finish before anything is checked.
        Thread worker = new Thread(() -> StorageDirs.migrate(false, true));
        worker.start();
        worker.join();

        // The file lands directly in files/download, without the four-character folder level.
        File moved = new File(context.getFilesDir(), "download/a.txt");
        assertEquals("kept", new String(Files.readAllBytes(moved.toPath())));
        assertFalse(new File(StorageDirs.notifyDir, "download").exists());
    }
}
