/*
 * Exercises EncryptedDatabase, which loads asynchronously and hands out per-table DatabaseRequest
 * loaders. The helpers open and finished poll a loaded or finished flag while waiting on the
 * object's own monitor, then assert the flag. One test stores a value encrypted under a table's
 * derived key and IV and reads it back after a second open. The other checks mode 1, a wrong
 * password and a request made before loading has ended.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static EncryptedDatabase open(Context context, String password, int mode) throws InterruptedException {
        EncryptedDatabase db = new EncryptedDatabase(context, "secure.db", password.toCharArray(), mode);
        synchronized (db) {
            // Up to 100 waits of 100 ms, about ten seconds in all; a notify on the same monitor
            // ends a wait early, and the flag is checked again each time.
            for (int i = 0; i < 100 && !db.loaded; i++) {
                db.wait(100);
            }
        }
        assertTrue(db.loaded);
        return db;
    }

    static DatabaseRequest load(EncryptedDatabase db, String table) throws InterruptedException {
        // The cast is needed because requestLoader is not declared to return DatabaseRequest.
        return finished((DatabaseRequest) db.requestLoader(table));
    }

    // waits until the loader has finished the request
    static DatabaseRequest finished(DatabaseRequest request) throws InterruptedException {
        synchronized (request) {
            for (int i = 0; i < 100 && !request.finished; i++) {
                request.wait(100);
            }
        }
        assertTrue(request.finished);
        return request;
    }

    @Test
    public void derivesKeysAndCreatesTheTableOfALoader() throws Exception {
        EncryptedDatabase db = open(context, "secret", 0);
        assertFalse(db.isClosed());
        DatabaseRequest notes = load(db, "notes");
        // ready means the keys were derived and the table exists.
        assertTrue(notes.ready);
        assertTrue(DatabaseAccess.tableExists(notes.access.getDatabase(), "notes"));

        // a value stored under the table's key reads back after the database is opened again
        String key = notes.storageKey("title");
        notes.access.put(key, notes.cipher.encrypt("hello".getBytes(), notes.deriveIv(key)));
        // Reopens the same file within this test with the same password, which gives a second,
        // independent load of the stored data.
        DatabaseRequest again = load(open(context, "secret", 0), "notes");
        assertTrue(again.ready);
        assertArrayEquals("hello".getBytes(), again.cipher.decrypt(again.access.get(key), again.deriveIv(key)));
    }

    @Test
    public void wrongPasswordOrMissingFileFailsToLoad() throws Exception {
        // Mode 1 with this name ends closed rather than loaded.
        assertTrue(open(context, "secret", 1).isClosed());
        // Creates the file under "secret", so that opening with "other" below fails.
        open(context, "secret", 0);
        EncryptedDatabase wrong = open(context, "other", 0);
        assertTrue(wrong.failedToLoad);
        assertTrue(wrong.isClosed());

        // in the README's order: a table asked for straight away ends its wait, not ready
        CountDownLatch asked = new CountDownLatch(1);
        // Holds the worker handler's thread on the latch, so anything queued on that handler after
        // this task waits until countDown below.
        ThreadHandlers.workerHandler.post(() -> {
            try {
                asked.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The request is made straight after construction, before the load has finished.
        DatabaseRequest notes = (DatabaseRequest) new EncryptedDatabase(context, "secure.db", "other".toCharArray(), 0).requestLoader("notes");
        asked.countDown();
        // The request still finishes, but it is not ready because loading failed.
        assertFalse(finished(notes).ready);
    }
}
