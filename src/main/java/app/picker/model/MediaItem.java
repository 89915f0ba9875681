/*
 * Parcelable record for one media file, carrying its store id, path, name, size, MIME type,
 * dimensions, duration, folder and rotation values. The picker adapter uses mediaType as the view
 * type, and isVideo decides whether a duration is shown. Serialization writes thirteen fields in a
 * fixed order, and the Parcel constructor reads them back in the same order.
 */
package app.picker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaItem implements Parcelable{

    public long id;         // 标识
    public String path;    // 文件路径
    public String title;    // 文件名字
    public long dateAdded;   // 添加日期
    public long size;   // 文件大小
    public String mimeType; // 类型
    public int width;   // 宽度
    public int height;     // 高度
    public long duration;   // 时长

    /**
     * Adapter view type: 1 is an image row, 2 is a video row, and other values are a video card.
     */
    public int mediaType; // 列表项类型

    public String folderName;  //文件夹名字

    public int rotation;
    public int orientation;

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * Case-insensitive substring test: "video/mp4" and "VIDEO/x" give true and "image/jpeg" gives
     * false. A null or empty MIME type gives false without calling toLowerCase.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(mimeType) && mimeType.toLowerCase().contains("video");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // 必须与读取顺序一致
        out.writeLong(id); // long
        out.writeString(path);
        out.writeString(title);
        out.writeLong(dateAdded); // long
        out.writeLong(size); // long
        out.writeString(mimeType);
        out.writeInt(width); // int
        out.writeInt(height); // int
        out.writeLong(duration); // long
        out.writeInt(mediaType); // int
        out.writeString(folderName);
        out.writeInt(rotation); // int
        out.writeInt(orientation); // int
    }

    /**
     * Adding a field means inserting its write and its read at the same position in both methods.
     */
    public MediaItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        title = in.readString();
        dateAdded = in.readLong();
        size = in.readLong();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        mediaType = in.readInt();
        folderName = in.readString();
        rotation = in.readInt(); // int
        orientation = in.readInt(); // int
    }

    public MediaItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
