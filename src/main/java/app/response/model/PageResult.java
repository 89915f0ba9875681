/*
 * Gson model for one page of widget templates: paging counters plus the list of records on that
 * page. Fields missing from the JSON keep their Java defaults of 0, false or null.
 */
package app.response.model;

import com.telnerex.magicwidgets.retrofit.response.templates.convert.ColorTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.DateTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.FontTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.ReverseBooleanAdapter;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class PageResult {
    // 总页码
    @SerializedName(value = "pages")
    public int pages;
    // 模板列表
    @SerializedName(value = "records")
    public List<Record> records;
    // 总数
    @SerializedName(value = "total")
    public int total;
    // 当前页码
    @SerializedName(value = "current")
    public int current;

    /**
     * One template entry; any field without an adapter uses Gson's default mapping for its type.
     */
    public static class Record {
        @SerializedName(value = "contentImage")
        public String contentImage;
        @SerializedName(value = "vipWidget")
        public boolean vipWidget;
        /**
         * theme is produced by ColorTypeAdapter rather than read as a plain JSON number.
         */
        @JsonAdapter(value = ColorTypeAdapter.class)
        @SerializedName(value = "theme")
        public int theme;
        @SerializedName(value = "text")
        public String text;
        /**
         * All three Date fields go through the same DateTypeAdapter.
         */
        @JsonAdapter(value = DateTypeAdapter.class)
        @SerializedName(value = "countTime")
        public Date countTime;
        @JsonAdapter(value = DateTypeAdapter.class)
        @SerializedName(value = "createTime")
        public Date createTime;
        /**
         * ReverseBooleanAdapter, not Gson's own boolean reading, sets countTimeType from the JSON
         * value.
         */
        @JsonAdapter(value = ReverseBooleanAdapter.class)
        @SerializedName(value = "countTimeType")
        public boolean countTimeType;
        @JsonAdapter(value = FontTypeAdapter.class)
        @SerializedName(value = "font")
        public String font;
        @JsonAdapter(value = DateTypeAdapter.class)
        @SerializedName(value = "updateTime")
        public Date updateTime;
        @SerializedName(value = "id")
        public long id;
    }
}
