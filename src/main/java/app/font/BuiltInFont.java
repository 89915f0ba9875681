package app.font;

import com.dy.csjdy.R;

/**
 * Each constant holds a lookup file name, a label resource, a text-clock layout and a thumbnail
 * drawable. fontFileName must be unique, since FontManager keys its map on it.
 */
public enum BuiltInFont {

    // Primary fonts
    AlibabaPuHuiTi_Heavy("AlibabaPuHuiTi-Heavy", R.layout.abc_action_menu_item_layout, com.huaji.aawe.R.layout.mw_textclock_puhuiti_heavy, com.huaji.aawe.R.drawable.mw_font_alibaba_puhuiti_heavy_thumb),
    Huangyouti_Regular("zcoolqingkehuangyouti-Regular", R.layout.abc_activity_chooser_view, com.huaji.aawe.R.layout.mw_textclock_huangyouti, com.huaji.aawe.R.drawable.mw_font_huangyouti_thumb),
    Xiaoweiti("xiaowei", R.layout.abc_dialog_title_material, com.huaji.aawe.R.layout.mw_textclock_xiaoweiti, com.huaji.aawe.R.drawable.mw_font_xiaoweiti_thumb),
    MuyaoSoftbrush("Muyao-Softbrush", R.layout.abc_alert_dialog_material, com.huaji.aawe.R.layout.mw_textclock_muyao, com.huaji.aawe.R.drawable.mw_font_muyao_softbrush_thumb),
    YouSheBiaoTiHei("YouSheBiaoTiHei", R.layout.abc_expanded_menu_layout, com.huaji.aawe.R.layout.mw_textclock_youshebiaotihei_2, com.huaji.aawe.R.drawable.mw_font_youshebiaotihei_thumb),
    PangMenZhengDao("pangmenzhengdao", R.layout.abc_alert_dialog_title_material, com.huaji.aawe.R.layout.mw_textclock_pangmenzhengdao, com.huaji.aawe.R.drawable.mw_font_pangmenzhengdao_thumb),
    ZcoolWenYiTi("zcoolwenyiti", R.layout.abc_list_menu_item_checkbox, com.huaji.aawe.R.layout.mw_textclock_zcoolwenyiti, com.huaji.aawe.R.drawable.mw_font_zcoolwenyiti_thumb),
    BaoTuXiaoBaiTi("baotuxiaobaiti", R.layout.abc_action_mode_bar, com.huaji.aawe.R.layout.mw_textclock_baotuxiaobaiti, com.huaji.aawe.R.drawable.mw_font_baotuxiaobaiti_thumb),

    // Secondary fonts
    AlibabaPuHuiTi_Bold("AlibabaPuHuiTi-Bold", R.layout.abc_action_bar_up_container, com.huaji.aawe.R.layout.mw_textclock_puhuiti_blod, com.huaji.aawe.R.drawable.mw_font_alibaba_puhuiti_bold_thumb),
    ExcludedItalic("ExcludedItalic", R.layout.abc_action_mode_close_item_material, com.huaji.aawe.R.layout.mw_textclock_excludeitalic, com.huaji.aawe.R.drawable.mw_font_excludeditalic_thumb),
    JamesStroker("JamesStroker", R.layout.abc_activity_chooser_view_list_item, com.huaji.aawe.R.layout.mw_textclock_james_stroker, com.huaji.aawe.R.drawable.mw_font_james_stroker_thumb),
    KaushanScript_Regular("kaushanscript_regular", R.layout.abc_alert_dialog_button_bar_material, com.huaji.aawe.R.layout.mw_textclock_kaushanscript, com.huaji.aawe.R.drawable.mw_font_kaushanscript_regular_thumb),
    RobotoSlab_Bold("RobotoSlab-Bold", R.layout.abc_cascading_menu_item_layout, com.huaji.aawe.R.layout.mw_textclock_roboto_slab_bold, com.huaji.aawe.R.drawable.mw_font_roboto_slab_bold_thumb),
    Anton_Regular("Anton-Regular", R.layout.abc_action_menu_layout, com.huaji.aawe.R.layout.mw_textclock_anton_regular, com.huaji.aawe.R.drawable.mw_font_anton_regular_thumb),
    /**
     * Keys are matched exactly by HashMap, so case matters: "aAbrushow" does not match
     * "AAbrushow".
     */
    AAbrushow("aAbrushow", R.layout.abc_action_bar_title_item, com.huaji.aawe.R.layout.mw_textclock_aabrushow, com.huaji.aawe.R.drawable.mw_font_aabushow_thumb);

    /**
     * These fields are public and not final, so a write changes the constant for every caller.
     */
    public String fontFileName;
    /**
     * Comes from a different R class than the other three resource ids.
     */
    public int labelLayoutRes;
    public int textClockLayoutRes;
    public int thumbnailRes;

    BuiltInFont(String fontFileName, int labelLayoutRes, int textClockLayoutRes, int thumbnailRes) {
        this.fontFileName = fontFileName;
        this.labelLayoutRes = labelLayoutRes;
        this.textClockLayoutRes = textClockLayoutRes;
        this.thumbnailRes = thumbnailRes;
    }
}
