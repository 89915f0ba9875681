package app.response.model;

import com.telnerex.magicwidgets.retrofit.response.templates.convert.ColorTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.DateTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.FontTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.ReverseBooleanAdapter;

import java.util.Date;
import java.util.List;

import f.c.c.a0.a;
import f.c.c.a0.b;

/**
 * One page of templates plus its paging numbers: pages, total and current.
 */
public class PageResult {
    // 总页码
    @b(value = "pages")
    public int pages;
    // 模板列表
    @b(value = "records")
    public List<Record> records;
    // 总数
    @b(value = "total")
    public int total;
    // 当前页码
    @b(value = "current")
    public int current;

    /**
     * One template entry within records.
     */
    public static class Record {
        @b(value = "contentImage")
        public String contentImage;
        @b(value = "vipWidget")
        public boolean vipWidget;
        /**
         * theme is read through ColorTypeAdapter into an int rather than as a plain JSON number.
         */
        @a(value = ColorTypeAdapter.class)
        @b(value = "theme")
        public int theme;
        @b(value = "text")
        public String text;
        /**
         * countTime, createTime and updateTime all share DateTypeAdapter, so changing it changes
         * all three dates together.
         */
        @a(value = DateTypeAdapter.class)
        @b(value = "countTime")
        public Date countTime;
        @a(value = DateTypeAdapter.class)
        @b(value = "createTime")
        public Date createTime;
        /**
         * countTimeType goes through ReverseBooleanAdapter instead of being read directly from the
         * JSON value.
         */
        @a(value = ReverseBooleanAdapter.class)
        @b(value = "countTimeType")
        public boolean countTimeType;
        @a(value = FontTypeAdapter.class)
        @b(value = "font")
        public String font;
        @a(value = DateTypeAdapter.class)
        @b(value = "updateTime")
        public Date updateTime;
        @b(value = "id")
        public long id;
    }
}
