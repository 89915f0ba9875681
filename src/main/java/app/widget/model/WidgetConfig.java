/*
 * Parcelable settings for one widget: type, style, background, text and font, a countdown target
 * with a time unit, timestamps, and a bit set of shown items (date, week, time, power). The flag
 * helpers read and rebuild that bit set. writeToParcel and the Parcel constructor must keep the
 * same field order, with -1 standing for null in the fields that encode enums and dates.
 */
package app.widget.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WidgetConfig implements Parcelable {

    public static final Creator<WidgetConfig> CREATOR = new Creator<WidgetConfig>() {
        @Override
        public WidgetConfig createFromParcel(Parcel source) {
            return new WidgetConfig(source);
        }

        @Override
        public WidgetConfig[] newArray(int size) {
            return new WidgetConfig[size];
        }
    };
    public long id;
    public WidgetType widgetType;
    public long templateId = -1L;
    public WidgetStyle style;
    public String backgroundPath = "file:///android_asset/bg/default.png";
    public String contentText;
    public int fontColor = -1;
    public String font = "";//字体
    public boolean countdown = true;
    /**
     * 15 sets all four bits from 0x1 to 0x8, so a new config shows date, week, time and power.
     */
    public int flags = 15;//显示内容标识
    public boolean autoRefresh = false;
    public TimeUnit timeUnit = TimeUnit.DAYS;
    public Date createTime = new Date();
    public Date countTime = defaultCountTime();
    public Date lastUpdated = new Date();

    /**
     * Only month and day change, so the current year and time of day are kept; called at 09:30, it
     * returns 31 December of this year at 09:30.
     */
    public final Date defaultCountTime() {
        // default value is 12/31 of current year
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        return cal.getTime();
    }

    public final boolean hasFlag(int flag) {
        // True when any bit of flag is set, so a combined mask such as 0x1 | 0x4 is true if either
        // date or time is shown.
        return (flags & flag) != 0;
    }

    public boolean isDateShown() {
        return hasFlag(0x1);
    }

    public boolean isPowerShown() {
        return hasFlag(0x8);
    }

    public boolean isTimeShown() {
        return hasFlag(0x4);
    }

    public boolean isWeekShown() {
        return hasFlag(0x2);
    }

    /**
     * Rebuilds flags from scratch, dropping any other bits; date and time only gives 0x1 | 0x4 =
     * 5.
     */
    public void setFlags(boolean showDate, boolean showWeek, boolean showTime, boolean showPower) {
        int flags = 0;
        if (showDate) {
            flags = flags | 0x1;
        }
        if (showWeek) {
            flags = flags | 0x2;
        }
        if (showTime) {
            flags = flags | 0x4;
        }
        if (showPower) {
            flags = flags | 0x8;
        }
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.templateId);
        // Style is written by its index field, not its ordinal, and read back by searching
        // values() for that index; an index with no match yields null.
        dest.writeInt(this.style == null ? -1 : this.style.index);
        dest.writeString(this.backgroundPath);
        dest.writeString(this.contentText);
        dest.writeInt(this.fontColor);
        dest.writeString(this.font);
        dest.writeByte(this.countdown ? (byte) 1 : (byte) 0);
        dest.writeInt(this.flags);
        dest.writeByte(this.autoRefresh ? (byte) 1 : (byte) 0);
        // widgetType and timeUnit travel as ordinals, so the reader indexes values() directly and
        // depends on the same enum order.
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
        dest.writeInt(this.timeUnit != null ? this.timeUnit.ordinal() : -1);
        // Dates travel as epoch milliseconds; a real date of exactly -1 ms would read back as the
        // current time.
        dest.writeLong(this.countTime == null ? -1 : this.countTime.getTime());
        dest.writeLong(this.createTime == null ? -1 : this.createTime.getTime());
        dest.writeLong(this.lastUpdated == null ? -1 : this.lastUpdated.getTime());
    }

    public WidgetConfig() {
    }

    public WidgetConfig(Parcel in) {
        this.id = in.readLong();
        this.templateId = in.readLong();
        int tmpStyle = in.readInt();
        WidgetStyle style = null;
        if (tmpStyle != -1) {
            for (WidgetStyle candidate : WidgetStyle.values()) {
                if (candidate.index == tmpStyle) {
                    style = candidate;
                    break;
                }
            }
        }
        this.style = style;
        this.backgroundPath = in.readString();
        this.contentText = in.readString();
        this.fontColor = in.readInt();
        this.font = in.readString();
        this.countdown = in.readByte() != 0;
        this.flags = in.readInt();
        this.autoRefresh = in.readByte() != 0;
        int tmpWidgetType = in.readInt();
        this.widgetType = tmpWidgetType == -1 ? null : WidgetType.values()[tmpWidgetType];
        int tmpTimeUnit = in.readInt();
        // A null time unit reads back as SECONDS, although new instances default to DAYS.
        this.timeUnit = tmpTimeUnit == -1 ? TimeUnit.SECONDS : TimeUnit.values()[tmpTimeUnit];
        long tmpCountTime = in.readLong();
        // A null date comes back as the time of reading, never null.
        this.countTime = tmpCountTime == -1 ? new Date() : new Date(tmpCountTime);
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? new Date() : new Date(tmpCreateTime);
        long tmpLastUpdated = in.readLong();
        this.lastUpdated = tmpLastUpdated == -1 ? new Date() : new Date(tmpLastUpdated);
    }
}
