package app.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.widget.clock.ClockWidget;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import widget.provider.WidgetSize;
import widget.timer.TimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsRenderTest {

    private static WidgetConfig preset(WidgetType type, WidgetStyle style) {
        WidgetConfig config = new WidgetConfig();
        config.widgetType = type;
        config.presetType = style;
        config.title = "RobotoSlab-Bold";
        return config;
    }

    @Test
    public void calendarPresetBuildsHomeScreenViews() {
        Context context = RuntimeEnvironment.getApplication();
        WidgetConfig config = preset(WidgetType.Calendar, WidgetStyle.Calendar_Time_Left);
        RemoteViews views = Analytics.buildCalendarViews(context, config, WidgetSize.SIZE_4X2, 7);
        assertNotNull(views);
        assertEquals(R.layout.mw_widget_layout_time_left_middle, views.getLayoutId());

        View shown = views.apply(context, new FrameLayout(context));
        // the chosen font's clock is placed in the time slot, date and week are drawn as images
        assertNotNull(shown.findViewById(R.id.mw_time));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.mw_date_placeholder).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.mw_date).getVisibility());
        assertTrue(((android.widget.TextView) shown.findViewById(R.id.mw_power)).getText().toString().endsWith("%"));
    }

    @Test
    public void presetWithoutStyleHasNoCalendarViews() {
        assertNull(Analytics.buildCalendarViews(RuntimeEnvironment.getApplication(),
                preset(WidgetType.Calendar, null), WidgetSize.SIZE_2X2, 7));
    }

    @Test
    public void createRenderFollowsTheWidgetType() {
        assertTrue(Analytics.createRender(preset(WidgetType.Calendar, WidgetStyle.Calendar_Time_Default)) instanceof ClockWidget);
        assertTrue(Analytics.createRender(preset(WidgetType.Timer, WidgetStyle.Timer_Time_Center)) instanceof TimerWidget);
        assertNull(Analytics.createRender(preset(null, null)));
    }

    @Test
    public void timeCountNeverGoesBelowZero() {
        Date past = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        assertEquals(0, Analytics.calcTimeCount(true, past, TimeUnit.DAYS));
        assertEquals(2, Analytics.calcTimeCount(false, past, TimeUnit.DAYS));
    }
}
