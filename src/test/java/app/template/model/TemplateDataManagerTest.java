/*
 * Tests TemplateDataManager against a separate JVM process that serves stubs/data over HTTP,
 * started once per class on a local port. setUp points HttpServiceFactory at that server through a
 * system property and resets the manager and prefs singletons, so every test begins with only the
 * built-in templates. tearDown closes the database and drops its singleton. Tests call refresh,
 * pump the main looper with waitFor, and read results through state(), which looks up the current
 * TemplateLoadResult per WidgetType. The failure tests repoint the property at a port that nobody
 * listens on, so later requests must fail or be answered from the database cache.
 */
package app.template.model;

import android.content.Context;

import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.retrofit.base.StatusCodeException;

import app.network.HttpServiceFactory;
import app.response.model.PageResult;
import app.ui.main.home.prefs.TemplatePrefs;
import app.widget.core.WidgetType;
import app.widget.dao.TemplateDaoImpl;
import app.widget.model.WidgetSettingsBean;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import static com.huaji.aawe.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * TemplateDataManager against the stand-in server (stubs/ImageServer.java, started here on a free
 * port of 127.0.0.1; AllTemplatesActivityTest starts it through startServer as well).
 * stubs/data/templates.json holds 12 calendar and 11 counttime templates.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateDataManagerTest {
    /**
     * Handle of the child JVM; stopServer destroys it, so it must be set before any test runs.
     */
    private static Process server;
    /**
     * Base URL ending in "/"; tests build expected image URLs by appending paths to it, such as
     * serverUrl + "images/bg_1.png".
     */
    public static String serverUrl;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // freePort closes its socket before returning, so the child process can bind the port,
        // although nothing reserves it in between.
        int port = freePort();
        // Runs the single-file source program with the running JDK's java binary, passing the port
        // and the data directory. Output and errors both go to target/stub-server.log, so the
        // target directory must already exist.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/ImageServer.java", String.valueOf(port), "stubs/data").redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log")).start();
        serverUrl = "http://127.0.0.1:" + port + "/";
        // Waits until the child accepts connections, because it takes time to compile and start.
        // It retries every 100 ms for up to 30 s, about 300 attempts, and after the deadline it
        // rethrows the last connect failure.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // A successful connect means the server is listening; try-with-resources closes the
            // probe socket at once.
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        // Clearing the property keeps later test classes from inheriting this server's URL.
        System.clearProperty(HttpServiceFactory.BASE_URL_PROPERTY);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before every test because the failure tests overwrite it with an unreachable
        // address.
        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, serverUrl);
        // Nulling the singletons makes the next lookup build fresh instances, so cached counts and
        // loaded pages from an earlier test cannot leak in.
        TemplatePrefs.instance = null;
        TemplateDataManager.instance = new TemplateDataManager();
    }

    @After
    public void tearDown() {
        // Closing the database and nulling the instance makes the next getInstance open a new
        // database for the next test.
        DBDataManager.getInstance(context).close();
        DBDataManager.instance = null;
    }

    @Test
    public void firstPageOfBothTypesComesFromTop10() throws Exception {
        TemplateDataManager manager = TemplateDataManager.instance;
        // The built-in templates are there before any request
        assertFalse(state(WidgetType.Calendar).builtInTemplates.isEmpty());
        assertNull(state(WidgetType.Calendar).loadedTemplates);

        manager.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Timer).loadedTemplates != null, 20000);

        TemplateLoadResult calendar = state(WidgetType.Calendar);
        TemplateLoadResult timer = state(WidgetType.Timer);
        assertEquals(10, calendar.loadedTemplates.size());
        assertEquals(1, calendar.state);
        assertEquals(10, timer.loadedTemplates.size());
        assertEquals(1, timer.state);
        assertEquals(12, manager.prefs.getTemplateCount(WidgetType.Calendar));
        assertEquals(11, manager.prefs.getTemplateCount(WidgetType.Timer));
        assertEquals(20261201L, manager.prefs.getPreferences().getLong("k_c_v", -1));
        assertEquals("en", manager.prefs.getPreferences().getString("k_t_l", null));

        // Record fields land in the bean fields the template table stores
        WidgetSettingsBean first = calendar.loadedTemplates.get(0);
        assertEquals(100, first.id);
        assertEquals(WidgetType.Calendar, first.widgetType);
        assertEquals(serverUrl + "images/bg_1.png", first.backgroundPath);
        assertEquals("Calendar 1", first.contentText);
        assertEquals("Anton-Regular", first.font);
        assertEquals(0xFFFFFFFF, first.fontColor);
        // A timer record titled "nil" gets its style's default text: countdown or count-up
        WidgetSettingsBean nil = timer.loadedTemplates.get(2);
        // The record at index 2 is the "nil" one; the expected text depends on its countdown flag
        // and its style's resources.
        assertEquals(context.getString(nil.countdown ? nil.style.countdownTextRes
                : nil.style.timingTextRes), nil.contentText);
        // The loaded timer page is also written to the template table, 10 rows, and the cache
        // tests rely on this.
        assertEquals(10, DBDataManager.getInstance(context).getWidgetTemplateDao()
                .getByWidgetType(WidgetType.Timer).size());
    }

    @Test
    public void nextPageOfOneTypeCompletesIt() throws Exception {
        TemplateDataManager manager = TemplateDataManager.instance;
        manager.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Timer).loadedTemplates != null, 20000);

        manager.refresh(context, WidgetType.Timer);
        waitFor(() -> state(WidgetType.Timer).state == -2, 20000);

        assertEquals(11, state(WidgetType.Timer).loadedTemplates.size());
        assertEquals(210, state(WidgetType.Timer).loadedTemplates.get(10).id);
        assertEquals(1, state(WidgetType.Calendar).state);
        assertEquals(10, state(WidgetType.Calendar).loadedTemplates.size());
    }

    @Test
    public void laterStartWithSameVersionReadsTheCacheWithoutServer() throws Exception {
        TemplateDataManager.instance.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Calendar).loadedTemplates != null, 20000);

        // freePort returns a port whose socket has just been closed, so connecting to it fails.
        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + freePort() + "/");
        TemplateDataManager.instance = new TemplateDataManager();
        TemplateDataManager.instance.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Calendar).loadedTemplates != null, 20000);

        assertEquals(10, state(WidgetType.Calendar).loadedTemplates.size());
        assertEquals(1, state(WidgetType.Calendar).state);
        assertNull(state(WidgetType.Calendar).error);
    }

    @Test
    public void failingServerKeepsTheListAndSetsTheError() throws Exception {
        TemplateDataManager.instance.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Calendar).loadedTemplates != null, 20000);

        // Page 2 is not cached, so it is asked of the server, which is gone
        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + freePort() + "/");
        TemplateDataManager.instance.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Calendar).error != null, 20000);

        TemplateLoadResult calendar = state(WidgetType.Calendar);
        assertTrue(calendar.error instanceof StatusCodeException);
        assertEquals(-999, ((StatusCodeException) calendar.error).getStatusCode());
        assertEquals(10, calendar.loadedTemplates.size());
        assertEquals(1, calendar.state);
    }

    @Test
    public void cachedRowsReplaceTheShownPageWhenTheServerFails() throws Exception {
        TemplateDataManager.instance.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Calendar).loadedTemplates != null, 20000);
        // The cache also holds the last two of the 12 calendar templates
        TemplateDaoImpl dao = (TemplateDaoImpl) DBDataManager.getInstance(context).getWidgetTemplateDao();
        // The first two stored beans are reused, and only their ids are changed before they are
        // inserted.
        List<WidgetSettingsBean> more = dao.getByWidgetType(WidgetType.Calendar).subList(0, 2);
        more.get(0).id = 111;
        more.get(1).id = 112;
        // Inserts through the DAO's generated insertion adapter, which the test reaches directly
        // on the TemplateDaoImpl cast.
        dao.__insertionAdapterOfWidgetSettingsBean.insert(more);

        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + freePort() + "/");
        TemplateDataManager.instance.refresh(context, WidgetType.Calendar);
        waitFor(() -> state(WidgetType.Calendar).state == -2, 20000);
        assertEquals(12, state(WidgetType.Calendar).loadedTemplates.size());
    }

    @Test
    public void templateColourReadsBackAsWritten() {
        // Checks that a colour with a nonzero alpha byte survives a Gson round trip of
        // PageResult.Record unchanged.
        Gson gson = new Gson();
        PageResult.Record record = new PageResult.Record();
        record.theme = 0x0A112233;
        assertEquals(0x0A112233, gson.fromJson(gson.toJson(record), PageResult.Record.class).theme);
    }

    /**
     * Returns the current value held for the type in the manager's pageStates, read at call time
     * so waitFor conditions see updates. It throws NullPointerException if the type has no entry.
     */
    private static TemplateLoadResult state(WidgetType type) {
        return TemplateDataManager.instance.pageStates.get(type).getValue();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed on return, so the port is
        // free at that moment but not held.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
