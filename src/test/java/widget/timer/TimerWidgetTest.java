package widget.timer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerWidgetTest {

    private static View render(WidgetStyle style, boolean countDown, long offsetMs, TimeUnit unit) {
        WidgetConfig config = new WidgetConfig();
        config.widgetType = WidgetType.Timer;
        config.style = style;
        config.contentText = "Exam";
        config.countdown = countDown;
        config.countTime = new Date(System.currentTimeMillis() + offsetMs);
        config.timeUnit = unit;
        TimerWidget widget = new TimerWidgetFactory().createRenderFromDetail(config);
        Context context = RuntimeEnvironment.getApplication();
        return widget.createSmallView(context, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownToThreeDaysAheadShowsThreeDays() {
        View view = render(WidgetStyle.Timer_Time_Center, true, TimeUnit.DAYS.toMillis(3), TimeUnit.DAYS);
        assertEquals("3", text(view, R.id.mw_count_time));
        assertEquals("days", text(view, R.id.mw_time_unit));
        assertEquals("Exam", text(view, R.id.mw_text));
    }

    @Test
    public void countUpFromTwoHoursAgoInHoursShowsTwo() {
        View view = render(WidgetStyle.Timer_Time_Left, false, -TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS);
        assertEquals("2", text(view, R.id.mw_count_time));
        assertEquals("hours", text(view, R.id.mw_time_unit));
    }

    @Test
    public void mineCenterShowsOneCellPerDigitAndDrawsTheCount() {
        View view = render(WidgetStyle.Timer_Time_MineCenter, true, TimeUnit.DAYS.toMillis(12), TimeUnit.DAYS);
        ViewGroup cells = view.findViewById(R.id.mw_count_time_container);
        assertEquals(2, cells.getChildCount());
        assertEquals("1", text(cells.getChildAt(0), R.id.mw_count_time_item));
        assertEquals("2", text(cells.getChildAt(1), R.id.mw_count_time_item));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.mw_count_time).getVisibility());
        android.widget.ImageView placeholder = view.findViewById(R.id.mw_count_time_placeholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertNotNull(placeholder.getDrawable());
    }
}
