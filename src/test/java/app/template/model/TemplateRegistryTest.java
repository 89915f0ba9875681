/*
 * Renders every built-in template of both types at every WidgetSize with the real render providers
 * under native graphics. It checks that each background asset opens and each font loads. It then
 * inflates the three layouts and compares the text, the text colour and the typeface the render
 * assigned against the template bean.
 */
package app.template.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.font.FontManager;
import app.widget.clock.DefaultWidgetProvider;
import app.widget.core.RenderProvider;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetType;
import app.widget.model.WidgetSettingsBean;
import widget.provider.WidgetSize;
import widget.timer.TimerWidgetFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateRegistryTest {

    @Test
    public void everyBuiltInTemplateRendersAtThreeSizes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<WidgetSettingsBean> all = new ArrayList<>(TemplateRegistry.getTemplates(WidgetType.Calendar));
        all.addAll(TemplateRegistry.getTemplates(WidgetType.Timer));
        // The registry is expected to hold 40 built-in templates across the two types together.
        assertEquals(40, all.size());
        for (WidgetSettingsBean bean : all) {
            boolean timer = bean.widgetType == WidgetType.Timer;
            // Timer templates render through TimerWidgetFactory and all others through
            // DefaultWidgetProvider, so the same bean is checked with its own provider.
            RenderProvider provider = timer ? new TimerWidgetFactory() : new DefaultWidgetProvider();
            WidgetRender render = provider.createRender(bean);
            // the background is a bundled asset
            String background = render.images.get(R.id.mw_bg);
            context.getAssets().open(background.substring("file:///android_asset/".length())).close();
            // The font name is the failure message, so a missing typeface names the font.
            assertNotNull(bean.font, FontManager.loadTypeface(context, bean.font));
            // Indexed by size.ordinal(), so WidgetSize.values() must list exactly three sizes in
            // the order small, middle, large.
            int[] layouts = {bean.style.layoutRes, bean.style.middleLayoutRes, bean.style.largeLayoutRes};
            for (WidgetSize size : WidgetSize.values()) {
                View view = render.inflateView(context, size, layouts[size.ordinal()], new FrameLayout(context));
                // Prefixes every assertion message with the template id and size, so a failure
                // names the exact render.
                String at = bean.id + " " + size;
                if (timer) {
                    TextView title = view.findViewById(R.id.mw_text);
                    assertEquals(at, bean.contentText, title.getText().toString());
                    // The count must be all digits, because parseLong throws otherwise, and it
                    // must be greater than zero.
                    assertTrue(at, Long.parseLong(text(view, R.id.mw_count_time)) > 0);
                    assertTrue(at, text(view, R.id.mw_time_unit).length() > 0);
                    assertEquals(at, Color.WHITE, title.getCurrentTextColor());
                    // assertSame checks that the view holds the very typeface object the render
                    // stored for that view id, not just an equal one.
                    assertSame(at, render.typefaces.get(R.id.mw_text), title.getTypeface());
                } else {
                    TextClock date = view.findViewById(R.id.mw_date);
                    assertEquals(at, "MMMMdd", date.getFormat24Hour().toString());
                    assertEquals(at, "EEEE", ((TextClock) view.findViewById(R.id.mw_week)).getFormat24Hour().toString());
                    assertTrue(at, text(view, R.id.mw_power).endsWith("%"));
                    // the font's clock layout sits in the time placeholder
                    assertNotNull(at, view.findViewById(R.id.mw_time_placeholder).findViewById(R.id.mw_time));
                    assertEquals(at, Color.WHITE, date.getCurrentTextColor());
                    assertSame(at, render.typefaces.get(R.id.mw_date), date.getTypeface());
                }
            }
        }
    }

    /**
     * Returns a view's text. If the id does not name a TextView, it joins the one-character cells
     * found under mw_count_time_container in order, so cells "1", "2", "3" give "123".
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // MineCenter's count is a row of one-character cells
        ViewGroup cells = view.findViewById(R.id.mw_count_time_container);
        StringBuilder count = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            count.append(((TextView) cells.getChildAt(i).findViewById(R.id.mw_count_time_item)).getText());
        }
        return count.toString();
    }
}
