/*
 * Drives HttpPostTask against a local MockWebServer. Each test queues canned responses, then posts
 * a fixed body through a fresh UploadTask whose url points at the server. It checks the requests
 * received, the status left in task.status and the data passed to the callback. The status and
 * callback checks come straight after post(), so they rely on execute finishing the exchange and
 * calling back before it returns.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpPostTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<byte[]> responses = new ArrayList<>();
    private final UploadTask task = new UploadTask();

    @Before
    public void setUp() throws Exception {
        // Binds to loopback on port 0, so the system picks a free port, and the url is read back
        // afterwards.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        task.url = server.url("/upload").toString();
        // Registers the connectivity monitor before any post is made.
        NetworkMonitor.register(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void post() {
        // The callback ignores its first two arguments and records only the data, so a failed post
        // shows up as a null entry.
        new HttpPostTask(context, "payload".getBytes(), task, (c, t, data) -> responses.add(data)).execute();
    }

    @Test
    public void postsTheBodyAndReportsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        post();
        assertEquals("payload", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        // On success, status holds the HTTP code.
        assertEquals(200, task.status);
        assertEquals("ok", new String(responses.get(0)));
    }

    @Test
    public void retriesOn503AndFollowsARedirect() throws Exception {
        // Expected sequence: the 503 is retried on the same path, the 302 is followed to its
        // Location "/moved", and that request returns "done", for three requests in all.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/moved"));
        server.enqueue(new MockResponse().setBody("done"));
        post();
        assertEquals("/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/moved", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("done", new String(responses.get(0)));
    }

    @Test
    public void stopsAfterThreeRetries() throws Exception {
        // Five 503s are queued but only four are taken, the first try plus three retries; the task
        // then stops with status 7.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        post();
        assertEquals(4, server.getRequestCount());
        assertEquals(7, task.status);
        assertNull(responses.get(0));
    }

    @Test
    public void otherStatusFailsWithCode9() throws Exception {
        // A 404 is not retried: one request, status 9, and null data.
        server.enqueue(new MockResponse().setResponseCode(404));
        post();
        assertEquals(1, server.getRequestCount());
        assertEquals(9, task.status);
        assertNull(responses.get(0));
    }
}
