/*
 * Tests FontPickView's cloud fonts against a JDK HttpServer started for each test on an ephemeral
 * local port. The server answers /config/fonts with configJson and /fonts/cloudsans.ttf with the
 * bytes of the bundled xiaowei font; every other path, including gone.ttf and both thumbnails,
 * gets 404. HttpServiceFactory is pointed at the server through the base-URL property, which is
 * cleared again afterwards.
 */
package app.widget.picker;

import android.content.Context;
import android.os.Environment;
import android.view.ContextThemeWrapper;

import com.huaji.aawe.R;
import com.sun.net.httpserver.HttpServer;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.base.store.prefs.GlobalPrefs;
import app.font.FontInfo;
import app.network.HttpServiceFactory;

import static com.huaji.aawe.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// A local server stands in for the remote config and the font files.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontPickViewTest {

    private HttpServer server;
    /**
     * Holds two entries: "cloudsans", which downloads, and "gone", whose file returns 404. The
     * first test also compares it with the stored config to learn when the fetch has finished.
     */
    private String configJson;

    @Before
    public void startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Nulling the singleton makes GlobalPrefs.from build a new instance, so a font config
        // stored by an earlier test is not reused.
        GlobalPrefs.instance = null;
        // Marks external storage as mounted; the downloaded font is expected to land as a file
        // under a "Font" directory there.
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream font = new ByteArrayOutputStream();
        try (InputStream in = app.getResources().openRawResource(R.font.xiaowei)) {
            byte[] buffer = new byte[8192];
            // Copies the raw font into memory. read returns -1 at end of stream, which ends the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; ) font.write(buffer, 0, n);
        }
        // Port 0 picks an ephemeral port and backlog 0 uses the system default; base is built from
        // the port that was actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        configJson = "{\"font\":[{\"thumbUrl\":\"" + base + "fonts/cloudsans.png\",\"name\":\"cloudsans\",\"url\":\""
                + base + "fonts/cloudsans.ttf\"},{\"thumbUrl\":\"" + base + "fonts/gone.png\",\"name\":\"gone\",\"url\":\""
                + base + "fonts/gone.ttf\"}]}";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/config/fonts") ? configJson.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/fonts/cloudsans.ttf") ? font.toByteArray() : null;
            // A length of -1 sends a 404 with no body; otherwise the exact body length is declared
            // before writing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, base);
    }

    @After
    public void stopServer() {
        // Stops at once, with no wait for exchanges still open.
        server.stop(0);
        System.clearProperty(HttpServiceFactory.BASE_URL_PROPERTY);
    }


    private static FontPickView newView() {
        return new FontPickView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    /**
     * Finds a font in the adapter by name; a missing name fails the test with that name as the
     * message.
     */
    private static FontInfo cloudFont(FontPickView view, String name) {
        for (FontInfo item : view.adapter.items) {
            if (name.equals(item.name)) return item;
        }
        throw new AssertionError(name);
    }

    @Test
    public void cloudFontFromTheRemoteConfigDownloadsAndIsSelected() throws Exception {
        MagicWidgetsApplication app = (MagicWidgetsApplication) RuntimeEnvironment.getApplication();
        // The fetch finishes in the background, so the wait runs the main looper until the stored
        // config equals the served JSON; the view built next reads it from prefs.
        app.fetchFontConfig();
        waitFor(() -> configJson.equals(GlobalPrefs.from(app).getPreferences().getString(GlobalPrefs.FONT_CONFIG_KEY, "")), 5000);

        FontPickView view = newView();
        String[] picked = new String[1];
        view.setFontPickListener((name, url, report) -> picked[0] = url);
        FontInfo cloud = cloudFont(view, "cloudsans");
        assertEquals(FontInfo.DownloadState.Cloud, cloud.status);
        // the built-in fonts come first
        assertEquals(view.adapter.items.size() - 2, view.adapter.items.indexOf(cloud));

        // A click marks the font Downloading at once. When the file arrives it becomes Downloaded
        // and selected, and the listener receives the local file path.
        view.adapter.onItemClick(cloud);
        assertEquals(FontInfo.DownloadState.Downloading, cloud.status);
        waitFor(() -> cloud.status == FontInfo.DownloadState.Downloaded, 5000);
        assertSame(cloud, view.adapter.selectedItem);
        assertTrue(picked[0].endsWith("/Font/cloudsans.ttf"));
        assertTrue(new File(picked[0]).isFile());
        // a new list finds the font on disk
        assertEquals(FontInfo.DownloadState.Downloaded, cloudFont(newView(), "cloudsans").status);
    }

    @Test
    public void failedDownloadReturnsToCloud() throws Exception {
        // Stores the config directly, with no fetch.
        GlobalPrefs.from(RuntimeEnvironment.getApplication()).putString(GlobalPrefs.FONT_CONFIG_KEY, configJson);
        FontPickView view = newView();
        FontInfo gone = cloudFont(view, "gone");

        view.adapter.onItemClick(gone);
        // The 404 puts the item back to Cloud, leaves nothing selected and shows the
        // download-failed toast.
        waitFor(() -> gone.status == FontInfo.DownloadState.Cloud, 5000);
        assertNull(view.adapter.selectedItem);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mw_download_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
