/*
 * Fixed catalogue of bundled fonts, each tying a lookup name to its font resource, the text-clock
 * layout that renders with it and a preview thumbnail. FontManager groups the constants into its
 * primary and secondary arrays and indexes them by fontFileName, so that loadTypeface and
 * getLayoutRes can turn a font name string into these resources.
 */
package app.font;

import com.huaji.aawe.R;

/**
 * Each constant holds a lookup file name, a font resource, a text-clock layout and a thumbnail
 * drawable. fontFileName must be unique, since FontManager keys its map on it.
 */
public enum BuiltInFont {

    // Primary fonts
    AlibabaPuHuiTi_Heavy("AlibabaPuHuiTi-Heavy", R.font.alibabapuhuiti_heavy, R.layout.mw_textclock_puhuiti_heavy, R.drawable.mw_font_alibaba_puhuiti_heavy_thumb),
    Huangyouti_Regular("zcoolqingkehuangyouti-Regular", R.font.zcoolqingkehuangyouti_regular, R.layout.mw_textclock_huangyouti, R.drawable.mw_font_huangyouti_thumb),
    Xiaoweiti("xiaowei", R.font.xiaowei, R.layout.mw_textclock_xiaoweiti, R.drawable.mw_font_xiaoweiti_thumb),
    MuyaoSoftbrush("Muyao-Softbrush", R.font.muyao_softbrush, R.layout.mw_textclock_muyao, R.drawable.mw_font_muyao_softbrush_thumb),
    YouSheBiaoTiHei("YouSheBiaoTiHei", R.font.youshebiaotihei, R.layout.mw_textclock_youshebiaotihei_2, R.drawable.mw_font_youshebiaotihei_thumb),
    PangMenZhengDao("pangmenzhengdao", R.font.pangmenzhengdao, R.layout.mw_textclock_pangmenzhengdao, R.drawable.mw_font_pangmenzhengdao_thumb),
    ZcoolWenYiTi("zcoolwenyiti", R.font.zcoolwenyiti, R.layout.mw_textclock_zcoolwenyiti, R.drawable.mw_font_zcoolwenyiti_thumb),
    BaoTuXiaoBaiTi("baotuxiaobaiti", R.font.baotuxiaobaiti, R.layout.mw_textclock_baotuxiaobaiti, R.drawable.mw_font_baotuxiaobaiti_thumb),

    // Secondary fonts
    AlibabaPuHuiTi_Bold("AlibabaPuHuiTi-Bold", R.font.alibabapuhuiti_bold, R.layout.mw_textclock_puhuiti_blod, R.drawable.mw_font_alibaba_puhuiti_bold_thumb),
    ExcludedItalic("ExcludedItalic", R.font.excludeditalic, R.layout.mw_textclock_excludeitalic, R.drawable.mw_font_excludeditalic_thumb),
    JamesStroker("JamesStroker", R.font.jamesstroker, R.layout.mw_textclock_james_stroker, R.drawable.mw_font_james_stroker_thumb),
    KaushanScript_Regular("kaushanscript_regular", R.font.kaushanscript_regular, R.layout.mw_textclock_kaushanscript, R.drawable.mw_font_kaushanscript_regular_thumb),
    RobotoSlab_Bold("RobotoSlab-Bold", R.font.robotoslab_bold, R.layout.mw_textclock_roboto_slab_bold, R.drawable.mw_font_roboto_slab_bold_thumb),
    Anton_Regular("Anton-Regular", R.font.anton_regular, R.layout.mw_textclock_anton_regular, R.drawable.mw_font_anton_regular_thumb),
    /**
     * A new constant must also be added to FontManager.primaryFonts or secondaryFonts, because
     * initFontMap reads only those arrays; otherwise loadTypeface and getLayoutRes cannot find it.
     */
    AAbrushow("aAbrushow", R.font.aabrushow, R.layout.mw_textclock_aabrushow, R.drawable.mw_font_aabushow_thumb);

    /**
     * The exact string callers pass as a font name; lookups are case-sensitive, so the name must
     * match character for character, including hyphens and capitals.
     */
    public String fontFileName;
    /**
     * The font resource, loaded by FontManager with ResourcesCompat.getFont.
     */
    public int fontRes;
    /**
     * Returned by FontManager.getLayoutRes for this font; unknown names get the default text-clock
     * layout instead.
     */
    public int textClockLayoutRes;
    public int thumbnailRes;

    BuiltInFont(String fontFileName, int fontRes, int textClockLayoutRes, int thumbnailRes) {
        this.fontFileName = fontFileName;
        this.fontRes = fontRes;
        this.textClockLayoutRes = textClockLayoutRes;
        this.thumbnailRes = thumbnailRes;
    }
}
