/*
 * Resolves font names to typefaces and text-clock layouts. A static map from fontFileName to
 * BuiltInFont is built from both arrays on first use by loadTypeface, getLayoutRes or
 * containsFont. loadTypeface treats names missing from the map as file paths, and findFontFile
 * searches each Font directory for a loadable .ttf or .otf. isValidFontFile backs these file
 * checks and also checks downloads in FontDownloadCallback.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.huaji.aawe.R;

import storage.DirectoryUtils;

import app.ui.main.Analytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontManager {

    public static Map<String, BuiltInFont> fontMap;
    public static final BuiltInFont[] primaryFonts = new BuiltInFont[]{
            BuiltInFont.AlibabaPuHuiTi_Heavy,
            BuiltInFont.Huangyouti_Regular,
            BuiltInFont.Xiaoweiti,
            BuiltInFont.MuyaoSoftbrush,
            BuiltInFont.YouSheBiaoTiHei,
            BuiltInFont.PangMenZhengDao,
            BuiltInFont.ZcoolWenYiTi,
            BuiltInFont.BaoTuXiaoBaiTi
    };
    /**
     * Seven of these fonts also appear in primaryFonts; initFontMap puts the same constant under
     * the same key again, so the map ends up with 15 distinct entries.
     */
    public static final BuiltInFont[] secondaryFonts = new BuiltInFont[]{
            BuiltInFont.AlibabaPuHuiTi_Bold,
            BuiltInFont.ExcludedItalic,
            BuiltInFont.JamesStroker,
            BuiltInFont.KaushanScript_Regular,
            BuiltInFont.RobotoSlab_Bold,
            BuiltInFont.Anton_Regular,
            BuiltInFont.PangMenZhengDao,
            BuiltInFont.AAbrushow,
            BuiltInFont.BaoTuXiaoBaiTi,
            BuiltInFont.MuyaoSoftbrush,
            BuiltInFont.Xiaoweiti,
            BuiltInFont.YouSheBiaoTiHei,
            BuiltInFont.Huangyouti_Regular,
            BuiltInFont.ZcoolWenYiTi
    };

    /**
     * 字体文件有效性检查
     *
     * @param savePath 字体文件地址
     */
    public static boolean isValidFontFile(String savePath) {
        if (!Analytics.fileExists(savePath)) return false;

        try {
            // Loading is the whole validity test and the typeface is discarded; only an exception
            // marks the file invalid.
            Typeface.createFromFile(savePath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 加载字体
     *
     * @return null时，使用默认字体
     */
    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface = null;
        try {
            if (fontMap == null) {
                initFontMap();
            }

            // A built-in name loads the bundled resource. If the name is not built in, or getFont
            // returns null or throws, fontName is tried as a file path, such as one saved by
            // FontDownloadCallback. Null comes back when both fail.
            if (fontMap != null
                    && !TextUtils.isEmpty(fontName)
                    && fontMap.containsKey(fontName)) {
                BuiltInFont font = fontMap.get(fontName);
                if (font != null) {
                    typeface = ResourcesCompat.getFont(context, font.fontRes);
                }
            }
        } catch (Exception ignored) {
        }
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(fontName);
            } catch (Exception ignored) {
            }
        }
        return typeface;
    }

    /**
     * 查找字体文件
     */
    public static String findFontFile(String name) {
        // Roots are tried in the order getDirectories returns them, with .ttf before .otf within
        // each root; the first path that loads is returned.
        for (String root : DirectoryUtils.getDirectories("/Font")) {
            if (!TextUtils.isEmpty(root)) {
                String path = new StringBuilder(root).append(File.separator).append(name).append(".ttf").toString();
                if (isValidFontFile(path)) {
                    return path;
                }
                path = new StringBuilder(root).append(File.separator).append(name).append(".otf").toString();
                if (isValidFontFile(path)) {
                    return path;
                }
            }
        }
        return null;
    }

    public static int getLayoutRes(Context context, String fontName) {
        if (fontMap == null) {
            initFontMap();
        }

        if (fontMap != null
                && !TextUtils.isEmpty(fontName)
                && fontMap.containsKey(fontName)) {
            try {
                BuiltInFont font = fontMap.get(fontName);
                if (font != null) {
                    return font.textClockLayoutRes;
                }
            } catch (Exception ignored) {
            }
        }
        // Empty, null or unknown names fall back to the default text-clock layout; the context
        // parameter is not read.
        return R.layout.mw_textclock_default;
    }

    public static boolean containsFont(String fontName) {
        if (fontMap == null) {
            initFontMap();
        }

        // Keys are exact fontFileName strings, so a downloaded font's file path is never
        // contained.
        return fontMap != null && fontMap.containsKey(fontName);
    }

    public static void initFontMap() {
        // The capacity is the sum of both array lengths, 8 + 14 = 22, though only 15 distinct keys
        // result.
        fontMap = new HashMap<>(primaryFonts.length + secondaryFonts.length);
        for (BuiltInFont item : primaryFonts) {
            fontMap.put(item.fontFileName, item);
        }

        for (BuiltInFont item : secondaryFonts) {
            fontMap.put(item.fontFileName, item);
        }
    }

    /**
     * Has no methods; FontDownloadCallback casts it to FontPickView.FontAdapter to reach the
     * picker.
     */
    public interface FontCallback {}
}
