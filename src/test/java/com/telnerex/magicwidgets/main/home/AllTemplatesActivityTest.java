/*
 * Runs AllTemplatesActivity against the HTTP server that TemplateDataManagerTest starts once for
 * the class, with HttpServiceFactory pointed at it through a system property. Before each test the
 * TemplatePrefs and TemplateDataManager singletons are replaced, so no fetched templates or paging
 * position carry over; after each the database singleton is closed and cleared. The list shows the
 * built-in templates from TemplateRegistry plus the templates fetched so far, and the tests wait
 * on the main looper until the expected count or row appears.
 */
package com.telnerex.magicwidgets.main.home;

import android.content.Context;
import android.content.Intent;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.edit.WidgetEditActivity;
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity;
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.widget.dao.PresetDaoImpl;
import app.network.HttpServiceFactory;
import app.template.model.TemplateDataManager;
import app.template.model.TemplateDataManagerTest;
import app.template.model.TemplateRegistry;
import app.ui.main.home.prefs.TemplatePrefs;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;

import static com.huaji.aawe.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The all-templates page against the stand-in server, started as TemplateDataManagerTest starts it
 * (stubs/data holds 12 calendar templates, 10 a page).
 */
@RunWith(RobolectricTestRunner.class)
public class AllTemplatesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The server is shared by every test in the class, so it is started once before them and
     * stopped once after them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TemplateDataManagerTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TemplateDataManagerTest.stopServer();
    }

    @Before
    public void setUp() {
        // The base URL must be set before the activity's first request, which is why it is set
        // here and not inside a test.
        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, TemplateDataManagerTest.serverUrl);
        TemplatePrefs.instance = null;
        // A fresh manager holds no pages from an earlier test, so paging starts again from the
        // first page.
        TemplateDataManager.instance = new TemplateDataManager();
    }

    @After
    public void closeDb() {
        DBDataManager.getInstance(context).close();
        DBDataManager.instance = null;
    }


    /**
     * The type is passed by its enum name under "widget_type", and the activity's list view is
     * returned for the tests to watch.
     */
    private static HomeTemplatesListView open(WidgetType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTemplatesActivity.class)
                .putExtra("widget_type", type.name());
        return Robolectric.buildActivity(AllTemplatesActivity.class, intent).setup().get().listView;
    }

    @Test
    public void showsFirstPageAndLoadsNextOnScroll() throws Exception {
        // Built-in templates come ahead of fetched ones in the count, so expected totals add this
        // number.
        int builtIn = TemplateRegistry.getTemplates(WidgetType.Calendar).size();
        HomeTemplatesListView list = open(WidgetType.Calendar);
        // The first page brings 10 of the 12 calendar templates; with, say, 3 built-ins the wait
        // is for 13 rows and, after the scroll, 15.
        waitFor(() -> list.adapter.getItemCount() == 10 + builtIn, 10000);

        // Scrolling far past the content reaches the end of the list, which loads the next page
        // holding the remaining 2.
        list.scrollBy(0, 100000);
        waitFor(() -> list.adapter.getItemCount() == 12 + builtIn, 10000);
    }

    @Test
    public void previewDialogUseStoresPresetAndEditOpensEditor() throws Exception {
        HomeTemplatesListView list = open(WidgetType.Timer);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 10000);
        // The first row's template is captured so the saved preset and the edit intent can be
        // matched to it.
        WidgetSettingsBean template = list.items.get(0);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click opens a preview dialog; its use button saves the template as a preset.
        ShadowDialog.getLatestDialog().findViewById(R.id.use_btn).performClick();
        List<WidgetConfig> saved = ((PresetDaoImpl) DBDataManager.getInstance(context).getWidgetPresetDao()).getAll();
        assertEquals(1, saved.size());
        assertEquals(template.id, saved.get(0).templateId);
        assertEquals(context.getString(R.string.mw_save_to_preset_success), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // editor launched by the edit button.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UseWidgetGuideDialogActivity.class.getName(), guide.getComponent().getClassName());

        // A second click opens a new dialog, and getLatestDialog returns that one rather than the
        // first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the config under "extra_data", the same key WidgetEditActivityTest
        // uses to open it.
        WidgetConfig config = edit.getParcelableExtra("extra_data");
        assertEquals(template.id, config.templateId);
        assertEquals(template.style, config.style);
    }
}
