package app.widget.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Parcelable widget settings. The constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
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
    public long widgetId;
    public WidgetType widgetType;
    /**
     * -1 marks that no preset is chosen.
     */
    public long presetId = -1L;
    public WidgetStyle presetType;
    public String backgroundPath = "file:///android_asset/bg/default.png";
    public String fontName;
    public int position = -1;
    public String title = "";//Widget标题
    public boolean visible = true;
    /**
     * 15 is 0x1|0x2|0x4|0x8, so all four flags start on.
     */
    public int flags = 15;//显示内容标识
    public boolean autoRefresh = false;
    public TimeUnit refreshUnit = TimeUnit.DAYS;
    public Date startDate = new Date();
    public Date expireDate = defaultExpireDate();
    public Date lastUpdated = new Date();

    /**
     * Keeps the current time of day, so the result is December 31 at the current hour, not the end
     * of that day.
     */
    public final Date defaultExpireDate() {
        // default value is 12/31 of current year
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        return cal.getTime();
    }

    public final boolean hasFlag(int flag) {
        // True if any bit of the mask is set, so a combined mask tests "any", not "all".
        return (flags & flag) != 0;
    }

    public boolean isFlag1() {
        return hasFlag(0x1);
    }

    public boolean isFlag8() {
        return hasFlag(0x8);
    }

    public boolean isFlag4() {
        return hasFlag(0x4);
    }

    public boolean isFlag2() {
        return hasFlag(0x2);
    }

    /**
     * Replaces every flag. Bits above 0x8 are cleared.
     */
    public void setFlags(boolean flag1, boolean flag2, boolean flag4, boolean flag8) {
        int flags = 0;
        if (flag1) {
            flags = flags | 0x1;
        }
        if (flag2) {
            flags = flags | 0x2;
        }
        if (flag4) {
            flags = flags | 0x4;
        }
        if (flag8) {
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
        dest.writeLong(this.widgetId);
        dest.writeLong(this.presetId);
        // Written by the style's index field, not its ordinal. On read, an index that matches no
        // style gives null.
        dest.writeInt(this.presetType == null ? -1 : this.presetType.index);
        dest.writeString(this.backgroundPath);
        dest.writeString(this.fontName);
        dest.writeInt(this.position);
        dest.writeString(this.title);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.flags);
        dest.writeByte(this.autoRefresh ? (byte) 1 : (byte) 0);
        // Written by ordinal and read back by indexing values(), so an ordinal out of range throws
        // on read.
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
        dest.writeInt(this.refreshUnit != null ? this.refreshUnit.ordinal() : -1);
        // A null date is written as -1 and reads back as the current time, not null.
        dest.writeLong(this.expireDate == null ? -1 : this.expireDate.getTime());
        dest.writeLong(this.startDate == null ? -1 : this.startDate.getTime());
        dest.writeLong(this.lastUpdated == null ? -1 : this.lastUpdated.getTime());
    }

    public WidgetConfig() {
    }

    /**
     * Mirrors writeToParcel field for field. Any change to one must be made in the other.
     */
    public WidgetConfig(Parcel in) {
        this.widgetId = in.readLong();
        this.presetId = in.readLong();
        int tmpPresetType = in.readInt();
        WidgetStyle presetType = null;
        if (tmpPresetType != -1) {
            for (WidgetStyle style : WidgetStyle.values()) {
                if (style.index == tmpPresetType) {
                    presetType = style;
                    break;
                }
            }
        }
        this.presetType = presetType;
        this.backgroundPath = in.readString();
        this.fontName = in.readString();
        this.position = in.readInt();
        this.title = in.readString();
        this.visible = in.readByte() != 0;
        this.flags = in.readInt();
        this.autoRefresh = in.readByte() != 0;
        int tmpWidgetType = in.readInt();
        this.widgetType = tmpWidgetType == -1 ? null : WidgetType.values()[tmpWidgetType];
        int tmpRefreshUnit = in.readInt();
        // A null refresh unit reads back as SECONDS, although new instances default to DAYS.
        this.refreshUnit = tmpRefreshUnit == -1 ? TimeUnit.SECONDS : TimeUnit.values()[tmpRefreshUnit];
        long tmpExpireDate = in.readLong();
        this.expireDate = tmpExpireDate == -1 ? new Date() : new Date(tmpExpireDate);
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? new Date() : new Date(tmpStartDate);
        long tmpLastUpdated = in.readLong();
        this.lastUpdated = tmpLastUpdated == -1 ? new Date() : new Date(tmpLastUpdated);
    }
}
