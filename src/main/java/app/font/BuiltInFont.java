package app.font;

import com.huaji.aawe.R;

/**
 * Each constant holds a lookup file name, a font resource, a text-clock layout and a thumbnail
 * drawable. fontFileName must be unique, since FontManager keys its map on it.
 */
public enum BuiltInFont {

    // Primary fonts
    AlibabaPuHuiTi_Heavy("AlibabaPuHuiTi-Heavy", R.font.alibabapuhuiti_heavy, com.huaji.aawe.R.layout.mw_textclock_puhuiti_heavy, com.huaji.aawe.R.drawable.mw_font_alibaba_puhuiti_heavy_thumb),
    Huangyouti_Regular("zcoolqingkehuangyouti-Regular", R.font.zcoolqingkehuangyouti_regular, com.huaji.aawe.R.layout.mw_textclock_huangyouti, com.huaji.aawe.R.drawable.mw_font_huangyouti_thumb),
    Xiaoweiti("xiaowei", R.font.xiaowei, com.huaji.aawe.R.layout.mw_textclock_xiaoweiti, com.huaji.aawe.R.drawable.mw_font_xiaoweiti_thumb),
    MuyaoSoftbrush("Muyao-Softbrush", R.font.muyao_softbrush, com.huaji.aawe.R.layout.mw_textclock_muyao, com.huaji.aawe.R.drawable.mw_font_muyao_softbrush_thumb),
    YouSheBiaoTiHei("YouSheBiaoTiHei", R.font.youshebiaotihei, com.huaji.aawe.R.layout.mw_textclock_youshebiaotihei_2, com.huaji.aawe.R.drawable.mw_font_youshebiaotihei_thumb),
    PangMenZhengDao("pangmenzhengdao", R.font.pangmenzhengdao, com.huaji.aawe.R.layout.mw_textclock_pangmenzhengdao, com.huaji.aawe.R.drawable.mw_font_pangmenzhengdao_thumb),
    ZcoolWenYiTi("zcoolwenyiti", R.font.zcoolwenyiti, com.huaji.aawe.R.layout.mw_textclock_zcoolwenyiti, com.huaji.aawe.R.drawable.mw_font_zcoolwenyiti_thumb),
    BaoTuXiaoBaiTi("baotuxiaobaiti", R.font.baotuxiaobaiti, com.huaji.aawe.R.layout.mw_textclock_baotuxiaobaiti, com.huaji.aawe.R.drawable.mw_font_baotuxiaobaiti_thumb),

    // Secondary fonts
    AlibabaPuHuiTi_Bold("AlibabaPuHuiTi-Bold", R.font.alibabapuhuiti_bold, com.huaji.aawe.R.layout.mw_textclock_puhuiti_blod, com.huaji.aawe.R.drawable.mw_font_alibaba_puhuiti_bold_thumb),
    ExcludedItalic("ExcludedItalic", R.font.excludeditalic, com.huaji.aawe.R.layout.mw_textclock_excludeitalic, com.huaji.aawe.R.drawable.mw_font_excludeditalic_thumb),
    JamesStroker("JamesStroker", R.font.jamesstroker, com.huaji.aawe.R.layout.mw_textclock_james_stroker, com.huaji.aawe.R.drawable.mw_font_james_stroker_thumb),
    KaushanScript_Regular("kaushanscript_regular", R.font.kaushanscript_regular, com.huaji.aawe.R.layout.mw_textclock_kaushanscript, com.huaji.aawe.R.drawable.mw_font_kaushanscript_regular_thumb),
    RobotoSlab_Bold("RobotoSlab-Bold", R.font.robotoslab_bold, com.huaji.aawe.R.layout.mw_textclock_roboto_slab_bold, com.huaji.aawe.R.drawable.mw_font_roboto_slab_bold_thumb),
    Anton_Regular("Anton-Regular", R.font.anton_regular, com.huaji.aawe.R.layout.mw_textclock_anton_regular, com.huaji.aawe.R.drawable.mw_font_anton_regular_thumb),
    /**
     * Keys are matched exactly by HashMap, so case matters: "aAbrushow" does not match
     * "AAbrushow".
     */
    AAbrushow("aAbrushow", R.font.aabrushow, com.huaji.aawe.R.layout.mw_textclock_aabrushow, com.huaji.aawe.R.drawable.mw_font_aabushow_thumb);

    /**
     * These fields are public and not final, so a write changes the constant for every caller.
     */
    public String fontFileName;
    /**
     * The font resource, loaded by FontManager with ResourcesCompat.getFont.
     */
    public int fontRes;
    public int textClockLayoutRes;
    public int thumbnailRes;

    BuiltInFont(String fontFileName, int fontRes, int textClockLayoutRes, int thumbnailRes) {
        this.fontFileName = fontFileName;
        this.fontRes = fontRes;
        this.textClockLayoutRes = textClockLayoutRes;
        this.thumbnailRes = thumbnailRes;
    }
}
