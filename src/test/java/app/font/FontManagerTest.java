/*
 * Checks FontManager under Robolectric: every BuiltInFont name resolves to a Typeface and to its
 * own text clock layout, and an unknown name gives no Typeface and the default clock layout. It
 * also checks that a font file written into the app's Font folder is found by its bare name and
 * loads from its full path.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import storage.DirectoryUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManagerTest {

    @Test
    public void builtInFontResolvesToTypefaceAndItsClockLayout() {
        Context context = RuntimeEnvironment.getApplication();
        for (BuiltInFont font : BuiltInFont.values()) {
            // The enum name is the failure message, so a failing font is named in the report.
            assertNotNull(font.name(), FontManager.loadTypeface(context, font.fontFileName));
            assertEquals(font.textClockLayoutRes, FontManager.getLayoutRes(context, font.fontFileName));
        }
    }

    @Test
    public void unknownNameHasNoTypefaceAndTheDefaultClockLayout() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(FontManager.loadTypeface(context, "no-such-font"));
        assertEquals(R.layout.mw_textclock_default, FontManager.getLayoutRes(context, "no-such-font"));
    }

    @Test
    public void downloadedFontIsFoundInTheFontFolder() throws Exception {
        // Marks external storage as mounted so DirectoryUtils finds a usable root for the Font
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        String dir = DirectoryUtils.getDirectory("/Font");
        // Before the file is written, the bare name is not found.
        assertNull(FontManager.findFontFile("cloudfont"));

        // The file is named the bare name plus ".ttf", which is what findFontFile must match to
        // return this path.
        File file = new File(dir, "cloudfont.ttf");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.font.xiaowei);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        assertEquals(file.getPath(), FontManager.findFontFile("cloudfont"));
        // loadTypeface accepts a full file path as well as a built-in file name.
        assertNotNull(FontManager.loadTypeface(RuntimeEnvironment.getApplication(), file.getPath()));
    }
}
